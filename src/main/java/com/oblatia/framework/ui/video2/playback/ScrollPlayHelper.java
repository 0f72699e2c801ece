/*
 * Pauses and resets a BaseVideoView once the list row holding it scrolls out of view. attach walks
 * up to the nearest ListView or RecyclerView ancestor and keeps that list's child containing the
 * video as the row. It then listens for scroll changes and the view's start events, and records
 * the row's position. Each scroll compares that position with the first and last visible
 * positions. When the row falls outside them, playback is paused and the position cleared; the
 * next start event records it again. None of this runs in edit or preview mode.
 */
package com.oblatia.framework.ui.video2.playback;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import com.quavolix.media.player.client.player.IPlayerCallback;
import com.oblatia.framework.ui.video2.BaseVideoView;
import com.oblatia.sdk.core.LogUtils;

public class ScrollPlayHelper implements ViewTreeObserver.OnScrollChangedListener, IPlayerCallback.OnStartListener {


    private static final String TAG = ScrollPlayHelper.class.getSimpleName();

    private ListView listView;
    private RecyclerView recyclerView;

    private ViewGroup itemContainer;
    private BaseVideoView videoView;

    /**
     * -1 means nothing is armed. getPositionForView and getChildAdapterPosition also return -1 for
     * a row they can't place, so that case disables the check too.
     */
    private int itemPosition = -1;


    public ScrollPlayHelper(BaseVideoView videoView) {
        this.videoView = videoView;
    }

    /**
     * On an exception, the stack trace is printed and the previous position is kept.
     */
    private void recordItemPosition() {
        try {
            if (listView != null) {
                itemPosition = listView.getPositionForView(itemContainer);
                LogUtils.debug(TAG, "item in ListView position is " + itemPosition
                        + ",first visible position=" + listView.getFirstVisiblePosition()
                        + ",last visible position=" + listView.getLastVisiblePosition());
            } else if (recyclerView != null) {
                itemPosition = recyclerView.getChildAdapterPosition(itemContainer);
                LogUtils.debug(TAG, "item in RecyclerView position is" + itemPosition);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkScrollOut(int firstVisibleItem, int lastVisibleItem) {
        if (itemPosition != -1) {
            LogUtils.i(TAG, "checkIsScrollOut..."
                    + "firstVisiblePosition=" + firstVisibleItem
                    + ",lastVisibleItem=" + lastVisibleItem + ",itemPosition=" + itemPosition);

            // The row counts as out only when it lies wholly outside the visible range. For
            // example, row 5 with rows 6 to 9 visible gives 6 > 5, so playback pauses.
            if (firstVisibleItem > itemPosition || itemPosition > lastVisibleItem) {
                LogUtils.debug(TAG, "checkIsScrollOut..."
                        + "pausePlay"
                        + ",firstVisiblePosition=" + firstVisibleItem
                        + ",lastVisibleItem=" + lastVisibleItem + ",itemPosition=" + itemPosition);

                videoView.pausePlay();
                videoView.onPlayBarVisibilityChanged(false);
                videoView.initView();
                // Disarming here makes the pause run once per scroll-out; onStart arms it again.
                itemPosition = -1;
            }
        }
    }

    private void attachScrollListener() {
        LogUtils.debug(TAG, "setScrollListener");

        if (listView != null) {
                // Removing the listener first keeps repeated attach calls from registering this
                // helper twice on the same observer.
                listView.getViewTreeObserver().removeOnScrollChangedListener(this);
                listView.getViewTreeObserver().addOnScrollChangedListener(this);
        } else if (recyclerView != null) {
                recyclerView.getViewTreeObserver().removeOnScrollChangedListener(this);
                recyclerView.getViewTreeObserver().addOnScrollChangedListener(this);
        }
    }

    public void attach() {
        //编辑状态和预览状态不使用该帮助类
        if (videoView.getOperateLayout().isEditMode() || videoView.getOperateLayout().isPreviewMode()) {
            return;
        }
        // Starts from the video view itself, so if it is a direct child of the list, it becomes
        // the row.
        ViewGroup parent = videoView;
        while (parent != null) {
            ViewParent temp = parent.getParent();
            if (temp instanceof ViewGroup) {
                if (temp instanceof ListView) {
                    listView = (ListView) temp;
                    itemContainer = parent;
                    break;
                } else if (temp instanceof RecyclerView) {
                    this.recyclerView = (RecyclerView) temp;
                    itemContainer = parent;
                    break;
                }
                // Climbs one level at a time and stops at the first parent that isn't a ViewGroup,
                // including null.
                parent = (ViewGroup) temp;
            } else {
                break;
            }
        }
        LogUtils.debug(TAG, "mListView=" + listView + "\n" + "mRecyclerView=" + recyclerView);
        // Listeners are added only when a list ancestor was found. Without one, recordItemPosition
        // below finds no list and itemPosition keeps its value.
        if (listView != null || recyclerView != null) {
                videoView.removeStartListener(this);
                videoView.addStartListener(this);
                attachScrollListener();
        }
        recordItemPosition();
    }

    public void detach() {
        //编辑状态和预览状态不使用该帮助类
        if (videoView.getOperateLayout().isEditMode() || videoView.getOperateLayout().isPreviewMode()) {
            return;
        }
        // Only the scroll listener is removed here. The start listener and the found list stay
        // set, and the next attach removes and re-adds the listener.
        if (listView != null) {
            listView.getViewTreeObserver().removeOnScrollChangedListener(this);
        } else if (recyclerView != null) {
            recyclerView.getViewTreeObserver().removeOnScrollChangedListener(this);
        }
    }

    @Override
    public void onScrollChanged() {
        //编辑状态和预览状态不使用该帮助类
        //只监听当前对象的滚动事件
        if (videoView.isCurrentBridge() &&
                (
                    itemContainer != null
                ) && !videoView.getOperateLayout().isPreviewMode() && !videoView.getOperateLayout().isEditMode()) {
            if (listView != null) {
                checkScrollOut(listView.getFirstVisiblePosition(), listView.getLastVisiblePosition());
            } else if (recyclerView != null) {
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Visible positions come only from a LinearLayoutManager or a subclass of it;
                // under any other layout manager, scrolling has no effect.
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
                    checkScrollOut(linearLayoutManager.findFirstVisibleItemPosition(), linearLayoutManager.findLastVisibleItemPosition());
                }
            }
        }
    }

    @Override
    public void onStart() {
        //编辑状态和预览状态不使用该帮助类
        if (videoView.isCurrentBridge() && itemContainer != null && !videoView.getOperateLayout().isPreviewMode() && !videoView.getOperateLayout().isEditMode()) {
            // Records the position again when playback starts, since it may have changed since
            // attach or been cleared after a scroll-out.
            recordItemPosition();
        }
    }

    // BaseVideoView's names for attach and detach.
    public void onViewAttached() {
        attach();
    }

    public void onViewDetached() {
        detach();
    }
}
