package app.adapter.multi;

import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * 可绑定 {@link RecyclerView} 嵌套项适配器抽象定义
 */
public abstract class AttachableItemDelegate<T extends MultiItemEntity> {

    /**
     * Set once by the constructor and kept for the delegate's lifetime.
     */
    protected RecyclerView.Adapter adapter;
    protected Context context;

    /**
     * Same contract as ItemDelegate, plus hooks for configuration changes and for the adapter
     * leaving its RecyclerView, both forwarded by MultiTypeAdapter.
     */
    public AttachableItemDelegate(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 绑定对应的上层 {@link RecyclerView}
     *
     * @param recyclerView 上层 {@link RecyclerView}
     */
    public void bindRecyclerView(RecyclerView recyclerView) {
        // context stays null until MultiTypeAdapter is attached to a RecyclerView, so code running
        // before that must not rely on it.
        context = recyclerView.getContext();
    }

    /**
     * Implement this method and use the helper to adapt the view to the given item.
     *
     * @param holder The ViewHolder which should be updated to represent the contents of the
     *               given data in the data set.
     * @param t      A fetched item from your data set.
     */
    public abstract void convert(BaseViewHolder holder, T t);

    /**
     * Implement this to get a item type. multi item type support
     *
     * @return The ViewType associated with the item that can be recycled.
     */
    public abstract int getItemViewType();

    /**
     * 获取对应的布局Id
     *
     * @return 布局Id
     */
    @LayoutRes
    public abstract int getLayoutId();

    /**
     * Called after a view holder of this item type has been created
     *
     * @param holder Item's ViewHolder
     */
    public void onViewHolderCreated(BaseViewHolder holder, int viewType) {

    }

    public void onViewAttached(BaseViewHolder holder) {

    }

    public void onViewDetached(BaseViewHolder holder) {

    }

    /**
     * 响应系统配置变更
     *
     * @param newConfig 新系统配置
     */
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Called when the adapter is detached from the recyclerView
     *
     * @param recyclerView 上层 {@link RecyclerView}
     */
    public void onDetachedFromRecycler(RecyclerView recyclerView) {

    }
}
