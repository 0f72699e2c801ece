/*
 * ListView-based pull-to-refresh layout that adds a load-more footer. init creates the list and
 * footer, adds the footer to the list and registers the layout as both scroll listener and refresh
 * handler. While the user scrolls, onScroll starts a load-more once the end of the list comes
 * within inLastItemLoading items and no load is pending. triggerLoadMore shows a loading footer
 * and calls onLoadMore. finishLoadMore then either re-arms load-more or shows the complete footer.
 * The refresh-complete hook clears loadingMore, so a pull-to-refresh also re-arms load-more after
 * the list ran out of data.
 */
package com.quavolix.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.quavolix.pullrefresh.lib.RefreshCompleteHook;

public class PtrListViewFrameLayout extends BasePtrFrameLayout implements AbsListView.OnScrollListener {
    private int scrollState;
    private PtrListView listView;
    private View footerView;

    public PtrListViewFrameLayout(Context context) {
        super(context);
        init();
    }

    /**
     * Shared by all three constructors. The footer must exist before initListeners adds it to the
     * list.
     */
    private void init() {
        listView = new PtrListView(getContext());
        addView(listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        footerView = ListFooterUtil.getInstance().createFooterView(ViewUtil.getLayoutInflater(getContext()));
        initListeners();
        // Registers the base class's checkCanDoRefresh and onRefreshBegin as the refresh
        // callbacks.
        setPtrHandler(this);
    }

    private void initListeners() {
        listView.setOnScrollListener(this);
        listView.addFooterView(footerView);
        ListFooterUtil.getInstance().resetFooterView(footerView);
        loadingMore = false;
        // After each refresh completes, loadingMore is cleared, so load-more can fire again even
        // after finishLoadMore(false) blocked it.
        setRefreshCompleteHook(new RefreshCompleteHook() {
            @Override
            public void run() {
                loadingMore = false;
                resume();
            }
        });
    }

    private void triggerLoadMore() {
        // When load-more is closed, the footer is hidden and the listener is not called, and
        // loadingMore stays unchanged.
        if(loadMoreClosed){
            setFooterState(ListFooterUtil.ListViewFooterState.HIDE,"");
            return;
        }
        loadingMore = true;
        setFooterState(ListFooterUtil.ListViewFooterState.LOADING,"");
        if (pullLoadListener != null) {
            pullLoadListener.onLoadMore();
        }
    }

    /**
     * With hasMore false, loadingMore stays true on purpose. onScroll then never triggers again
     * until the refresh hook clears it.
     */
    public void finishLoadMore(boolean hasMore) {
        if(hasMore) {
            loadingMore = false;
            ListFooterUtil.getInstance().resetFooterView(footerView);
        }else {
            loadingMore = true;
            ListFooterUtil.getInstance().updateFooterState(footerView, ListFooterUtil.ListViewFooterState.COMPLETE,"");
        }
    }

    public void setFooterState(ListFooterUtil.ListViewFooterState status,String text) {
        ListFooterUtil.getInstance().updateFooterState(footerView, status,text);
    }

    public ListView getListView() {
        return listView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scroll callbacks that arrive while the list is idle, such as those after a layout or
        // data change, are ignored. Only a drag or fling can trigger load-more.
        if (scrollState == SCROLL_STATE_IDLE) {
            return;
        }
        // This is the count of items up to and including the last visible one, not an index.
        int lastVisibleItem = firstVisibleItem + visibleItemCount;
        // When everything fits on screen and there are fewer than 10 items, nothing is loaded.
        if (visibleItemCount == totalItemCount) {
            if (totalItemCount < 10) { // 说明无更多数据接口请求，用户无法触发滑动，所以无需理会
                return;
            }
        }
        // Example with the default of 3: total 50, first 40, visible 8 gives lastVisibleItem 48,
        // and 50 - 48 = 2 <= 3, so it triggers. With first 30 the gap is 12, so it does not.
        if ((totalItemCount - lastVisibleItem <= inLastItemLoading) && !loadingMore) {//loadingMore用来过滤慢速滑动加载
            triggerLoadMore();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stored for onScroll, which needs to know whether the list is idle.
        this.scrollState = scrollState;
    }

    public PtrListViewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PtrListViewFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

}
