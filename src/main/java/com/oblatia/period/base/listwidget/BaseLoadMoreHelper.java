/*
 * Adds scroll-triggered load-more to a RecyclerView whose adapter is a BaseQuickAdapter. The
 * constructor builds a LoadMoreFooter, appends its view as the adapter footer, resets it to idle
 * and registers a scroll listener. Each scroll event then runs checkLoadMore, which reads the last
 * visible position. When the list is near its end and the footer is not already loading, it
 * switches the footer to loading and calls a() on the load listener. The owner reports outcomes
 * back through b(), e() and f(), which move the footer to no-more, idle or error, and the
 * loadingMore flag gates the early trigger.
 */
package com.oblatia.period.base.listwidget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.oblatia.sdk.core.LogUtils;

/**
 * @Description: 封装加载更多操作
 **/

public class BaseLoadMoreHelper implements e.d.b.c.a.b {
    private final static String TAG = "d";
    private static final boolean DEBUG = false;
    private LoadMoreFooter footerHelper;
    private boolean loadingMore;
    private boolean showFooter = true;
    private boolean loadMoreOnScroll = true;
    protected BaseQuickAdapter adapter;
    protected int scrollState = -1;
    protected e.d.b.c.b.a loadListener;
    protected RecyclerView recyclerView;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * 加载更多的条件
     */
    private LoadMoreCondition loadMoreCondition;

    /**
     * 加载更多的条件,开发者可以自定义
     */
    public interface LoadMoreCondition {

        /**
         * 判断是否可以加载更多
         *
         * @return true canLoadMore
         */
        boolean canLoadMore(LoadMoreFooter helper);
    }

    /**
     * The RecyclerView must already hold its adapter, and that adapter must be a BaseQuickAdapter,
     * or the cast fails. onInit runs before the footer is added and before the scroll listener
     * exists.
     */
    public BaseLoadMoreHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        footerHelper = new LoadMoreFooter(recyclerView);
        onInit();
        addFooter();
        // Puts the footer in the idle state. loadingMore stays false until e() or
        // setLoadMoreEnabled sets it, so the near-end trigger is off at first.
        footerHelper.d();
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                BaseLoadMoreHelper.this.onScrollState(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                BaseLoadMoreHelper.this.onScrolled(recyclerView, dx, dy);
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * 添加Footer
     */
    protected void addFooter() {
        adapter.addFooterView(footerHelper.c());
    }

    /**
     * 初始化
     */
    protected void onInit() {
    }

    /**
     * 判断是否要加载更多
     */
    protected void checkLoadMore(RecyclerView recyclerView) {
        int lastVisiblePosition = findLastVisiblePosition(recyclerView);
        int itemCount = recyclerView.getAdapter().getItemCount();
        boolean isLastItem = lastVisiblePosition == itemCount - 1;
        // 距离底部 6 项以内
        boolean isSecondToLast = lastVisiblePosition >= itemCount - 6;
        // Stops when the adapter holds nothing but header and footer views, for example an empty
        // list whose only item is the footer.
        if (adapter.getItemCount() <= adapter.getHeaderLayoutCount() + adapter.getFooterLayoutCount()) {
            return;
        }
        // Returns while the footer is LOADING, so repeated scroll events during one load do not
        // start another.
        if (footerHelper.a()) {
            return;
        }
        if (loadListener == null) {
            return;
        }
        // Example with 20 items: last visible 15 gives isLastItem false and isSecondToLast true
        // (15 >= 14), so loading starts only if loadingMore is true. At position 19 loading also
        // starts when the recorded scroll state is idle.
        if (!(isSecondToLast && loadingMore || isLastItem && scrollState == RecyclerView.SCROLL_STATE_IDLE)) {
            return;
        }
        LogUtils.d(TAG, "ifNeedLoadMore.start load more");
        // A custom condition can veto the load. Without one, loading always starts once the checks
        // above pass.
        if (loadMoreCondition != null) {
            if (loadMoreCondition.canLoadMore(footerHelper)) {
                // The footer goes to LOADING before the listener is called, so a check re-entered
                // during a() stops at the footer test.
                h();
                loadListener.a();
            }
        } else {
            h();
            loadListener.a();
        }
    }

    /**
     * 获取最后一项item
     */
    protected static int findLastVisiblePosition(RecyclerView recyclerView) {
        // Returns 0 for layout managers other than linear or staggered grid. GridLayoutManager
        // extends LinearLayoutManager and takes the first branch.
        int position;
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            // Staggered grids report one last position per span and the largest is used; spans
            // ending at 17 and 19 give 19. maxValue reads element 0, so it expects at least one
            // span.
            int[] lastPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            position = maxValue(lastPositions);
        } else {
            position = 0;
        }
        return position;
    }

    private static int maxValue(int[] values) {
        int maxValue = values[0];
        for (int i = 1; i < values.length; i++) {
            if (values[i] > maxValue) {
                maxValue = values[i];
            }
        }
        return maxValue;
    }

    /**
     * 是否正在刷新
     */
    @Override
    public boolean a() {
        return footerHelper.a();
    }

    /**
     * 设置无更多
     */
    @Override
    public void b() {
        // Clears loadingMore so only the last-item, idle-state path can trigger, marks the footer
        // no-more, and shows or hides it according to showFooter.
        loadingMore = false;
        footerHelper.g();
        if (showFooter) {
            footerHelper.c().setVisibility(View.VISIBLE);
        } else {
            footerHelper.c().setVisibility(View.GONE);
        }
    }

    @Override
    public void c(int oldSize, int loadSize) {
        // Ignores both sizes and refreshes the whole list.
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置加载更多回调
     */
    @Override
    public void d(e.d.b.c.b.c_2 listener) {
        footerHelper.e(listener);
    }

    @Override
    public void e() {
        // Resets the footer to idle and turns on the trigger that fires within six items of the
        // end.
        footerHelper.d();
        loadingMore = true;
    }

    /**
     * 加载失败
     */
    @Override
    public void f() {
        footerHelper.f();
    }

    /**
     * 设置加载回调
     */
    @Override
    public void g(e.d.b.c.b.a listener) {
        loadListener = listener;
    }

    /**
     * 设置加载中
     */
    @Override
    public void h() {
        footerHelper.b();
    }

    /**
     * 重新设置 scrollListener
     *
     * @param clearRecyclerViewScrollListener true 表示先取消，再add
     */
    public void resetScrollListener(boolean clearRecyclerViewScrollListener) {
        // Always detaches the listener. It is attached again only when the flag is true, so false
        // leaves scrolling without load-more checks.
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
            if (clearRecyclerViewScrollListener) {
                recyclerView.addOnScrollListener(scrollListener);
            }
        }
    }

    protected void onScrollState(RecyclerView recyclerView, int newState) {
        scrollState = newState;
    }

    protected void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // With loadMoreOnScroll false, scroll events no longer run checkLoadMore, though
        // onScrollState still records the scroll state.
        if (loadMoreOnScroll) {
            checkLoadMore(recyclerView);
        }
    }

    public void setNoMoreText(String str) {
        if (footerHelper != null) {
            footerHelper.setNoMoreText(str);
        }
    }

    public void setErrorText(String str) {
        if (footerHelper != null) {
            footerHelper.setErrorText(str);
        }
    }

    public void setLoadMoreEnabled(boolean enable) {
        // Sets the same flag that e() and b() set; it controls only the near-end trigger, not the
        // last-item one.
        loadingMore = enable;
    }

    public void setLoadMoreCondition(LoadMoreCondition loadMoreCondition) {
        this.loadMoreCondition = loadMoreCondition;
    }

    public void setLoadMoreOnScroll(boolean loadMoreOnScroll) {
        this.loadMoreOnScroll = loadMoreOnScroll;
    }

    public void setShowFooter(boolean showFooter) {
        this.showFooter = showFooter;
        if (showFooter) {
            footerHelper.c().setVisibility(View.VISIBLE);
        } else {
            footerHelper.c().setVisibility(View.GONE);
        }
    }
}
