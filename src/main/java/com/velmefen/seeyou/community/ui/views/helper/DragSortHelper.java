/*
 * Drives drag-to-reorder for the photo list through an ItemTouchHelper, which is attached to the
 * RecyclerView as soon as the helper is built. Long-press dragging is turned off, so a drag begins
 * only when the adapter calls startDrag on getItemTouchHelper(). Each move then shifts the shared
 * list, notifies the adapter and reports the new order to the action listener, and a full refresh
 * runs when the dragged item is released.
 */
package com.velmefen.seeyou.community.ui.views.helper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;

import com.velmefen.seeyou.community.ui.views.listener.PhotoActionListener;
import com.oblatia.framework.ui.photo.model.PhotoModel;

import java.util.Collections;
import java.util.List;

public class DragSortHelper {
    private List<PhotoModel> photos;
    private RecyclerView recyclerView;
    private PhotoActionListener actionListener;
    private ItemTouchHelper itemTouchHelper;

    public DragSortHelper(List<PhotoModel> photos, RecyclerView recyclerView) {
        this.photos = photos;
        this.recyclerView = recyclerView;
        initTouchHelper();
    }

    private void initTouchHelper() {
        itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                int fromPosition = viewHolder.getAdapterPosition();//得到拖动ViewHolder的position
                int toPosition = target.getAdapterPosition();//得到目标ViewHolder的position

                RecyclerView.Adapter adapter = recyclerView.getAdapter();
                // A move is carried out only when the target holds a photo, so nothing can be
                // dropped onto an empty add slot.
                if (!TextUtils.isEmpty(photos.get(toPosition).compressPath)) {
                    // Swapping neighbours one step at a time moves the dragged item to toPosition
                    // and shifts each item in between by one. For example, dragging from 0 to 2 in
                    // [A, B, C] gives [B, A, C] and then [B, C, A].
                    if (fromPosition < toPosition) {
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(photos, i, i + 1);
                        }
                    } else {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(photos, i, i - 1);
                        }
                    }
                    if (adapter != null) {
                        adapter.notifyItemMoved(fromPosition, toPosition);
                    }
                    // The listener receives the list converted by PhotoListUtils.toPhotoList, and
                    // only when the list is non-empty.
                    if (photos != null && photos.size() > 0 && actionListener != null) {
                        actionListener.onPhotosChanged(PhotoListUtils.toPhotoList(photos));
                    }
                }
                return true;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

            }

            @Override
            public boolean isLongPressDragEnabled() {
                return false;
            }

            @Override
            public boolean isItemViewSwipeEnabled() {
                return false;
            }

            @Override
            public RecyclerView.ViewHolder chooseDropTarget(RecyclerView.ViewHolder selected, List<RecyclerView.ViewHolder> dropTargets, int curX, int curY) {
                // Takes the first candidate the ItemTouchHelper offers instead of its default
                // scoring, or returns null, meaning no move, when there is none.
                if (dropTargets.size() > 0) {
                    return dropTargets.get(0);
                } else {
                    return null;
                }
            }

            @Override
            //设置拖动方向
            public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                int dragFlags;
                // GridLayoutManager is tested first because it is a subclass of
                // LinearLayoutManager. Grids can be dragged in four directions, linear lists only
                // left and right, and other managers not at all; swipe flags are zero in every
                // case.
                if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                    dragFlags = ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0); // 上、下、左、右
                } else if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    dragFlags = ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0); // 左、右
                } else {
                    dragFlags = 0;
                }
                return dragFlags;
            }

            @Override
            public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);
                // Rebinding every row after the drop refreshes, for the new order, the positions
                // captured by the adapter's click listeners and its first- and last-item margins.
                if (recyclerView != null && recyclerView.getAdapter() != null) {
                    recyclerView.getAdapter().notifyItemRangeChanged(0, photos.size());
                }
            }
        });
        itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    public ItemTouchHelper getItemTouchHelper() {
        return itemTouchHelper;
    }

    public void setActionListener(PhotoActionListener listener) {
        actionListener = listener;
    }
}
