package app.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * Binds one view type inside MultiItemAdapter. getItemViewType must differ between the delegates
 * registered in one adapter, because only the first match is used.
 */
public abstract class ItemDelegate<T extends MultiItemEntity> {

    protected RecyclerView.Adapter adapter;
    protected Context context;

    public ItemDelegate(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void bindRecyclerView(RecyclerView recyclerView) {
        // context stays null until the owning adapter is attached to a RecyclerView.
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
     * Registered together with getItemViewType when the adapter is constructed.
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
}
