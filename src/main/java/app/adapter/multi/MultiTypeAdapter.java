/*
 * Routes each RecyclerView view type to one registered AttachableItemDelegate. At setup, each
 * delegate's type and layout id are added to the base adapter. After that, holder creation,
 * binding, RecyclerView attach and detach, and configuration changes are forwarded to the
 * delegates. Lookups walk the delegate list in registration order and stop at the first delegate
 * whose type matches. Registration runs from the constructor unless isManualSetup returns true; in
 * that case the subclass must call setupDelegates before the list is shown.
 */
package app.adapter.multi;

import android.content.res.Configuration;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class MultiTypeAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {

    private List<AttachableItemDelegate> delegates = new ArrayList<>();

    /**
     * Keyed by view type for subclasses. If two delegates share a type, the later one replaces the
     * earlier here, while the list keeps both and dispatch still reaches the earlier one.
     */
    protected Map<Integer, AttachableItemDelegate> delegateMap = new ConcurrentHashMap<>();

    public MultiTypeAdapter(List<T> data) {
        super(data);
        // These hooks run inside the superclass constructor, so a subclass's own field
        // initializers have not run yet when onPreRegister and onRegisterDelegates are called.
        onPreRegister();
        if (!isManualSetup()) {
            setupDelegates();
        }
    }

    /**
     * 返回 true 时构造中不自动调用 setupDelegates，需手动调用
     */
    public boolean isManualSetup() {
        return false;
    }

    protected void onPreRegister() {

    }


    @Override
    public K onCreateViewHolder(ViewGroup viewGroup, int viewtype) {
        final K baseViewHolder = super.onCreateViewHolder(viewGroup, viewtype);
        for (AttachableItemDelegate delegate : delegates) {
            if (delegate.getItemViewType() == viewtype) {
                // Called once per new holder, and only for the first delegate with that type; a
                // type with no delegate gets no callback.
                delegate.onViewHolderCreated(baseViewHolder, viewtype);
                break;
            }
        }
        return baseViewHolder;
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        for (AttachableItemDelegate delegate : delegates) {
            // Until this runs, each delegate's context field is null.
            delegate.bindRecyclerView(recyclerView);
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        for (AttachableItemDelegate delegate : delegates) {
            delegate.onDetachedFromRecycler(recyclerView);
        }
    }

    /**
     * Implement this method and use the helper to adapt the view to the given item.
     *
     * @param holder The ViewHolder which should be updated to represent the contents of the
     *               given data in the data set.
     * @param entity A fetched item from your data set.
     */
    @Override
    public void convert(K holder, T entity) {
        for (AttachableItemDelegate delegate : delegates) {
            if (delegate.getItemViewType() == holder.getItemViewType()) {
                delegate.convert(holder, entity);
                break;
            }
        }
    }

    /**
     * addItemType maps each type to the layout the base adapter inflates, so this must finish
     * before any holder is created.
     */
    public void setupDelegates() {
        onRegisterDelegates(delegates);
        for (AttachableItemDelegate delegate : this.delegates) {
            addItemType(delegate.getItemViewType(), delegate.getLayoutId());
            delegateMap.put(delegate.getItemViewType(), delegate);
        }
    }


    /**
     * 通知到嵌套的适配器
     *
     * @param newConfig 新系统配置
     */
    protected void dispatchConfigurationChanged(Configuration newConfig) {
        for (AttachableItemDelegate delegate : delegates) {
            delegate.onConfigurationChanged(newConfig);
        }
    }

    protected void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * This method is used to register item delegates.
     *
     * @param delegates A collection of item delegates
     */
    protected abstract void onRegisterDelegates(List<AttachableItemDelegate> delegates);


    @Override
    public void onViewDetachedFromWindow(K holder) {
        super.onViewDetachedFromWindow(holder);
    }
}
