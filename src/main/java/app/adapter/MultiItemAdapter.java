package app.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public abstract class MultiItemAdapter<T extends MultiItemEntity> extends BaseMultiItemQuickAdapter<T, BaseViewHolder> {

    private List<ItemDelegate> delegates = new ArrayList<>();

    public MultiItemAdapter(List<T> data) {
        super(data);
        // Called from the constructor, so subclass fields are not yet initialised when it runs; it
        // should only add delegates to the list.
        registerDelegates(this.delegates);
        for (ItemDelegate itemDelegate : this.delegates) {
            // Delegates added to the list after construction never get their item type registered.
            addItemType(itemDelegate.getItemViewType(), itemDelegate.getLayoutId());
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewtype) {
        final BaseViewHolder baseViewHolder = super.onCreateViewHolder(viewGroup, viewtype);
        // Only the first delegate with a matching type is told about the new holder; later
        // duplicates are skipped.
        for (ItemDelegate delegate : delegates) {
            if (delegate.getItemViewType() == viewtype) {
                delegate.onViewHolderCreated(baseViewHolder, viewtype);
                break;
            }
        }
        return baseViewHolder;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        for (ItemDelegate delegate : delegates) {
            delegate.bindRecyclerView(recyclerView);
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
    public void convert(BaseViewHolder holder, T entity) {
        // An item whose type matches no delegate is left unbound, with no error.
        for (ItemDelegate delegate : delegates) {
            if (delegate.getItemViewType() == holder.getItemViewType()) {
                delegate.convert(holder, entity);
                break;
            }
        }
    }

    /**
     * Returns the live list, so changes affect dispatch but not the layouts registered in the
     * constructor.
     */
    public List<ItemDelegate> getDelegates() {
        return delegates;
    }

    /**
     * This method is used to register item delegates.
     *
     * @param delegates A collection of item delegates
     */
    public abstract void registerDelegates(List<ItemDelegate> delegates);
}
