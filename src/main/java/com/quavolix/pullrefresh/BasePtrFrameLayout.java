/*
 * Abstract pull-to-refresh container built on PtrFrameLayout. Each constructor installs a
 * PullRefreshHeadView as both header and UI handler. The class implements the refresh handler
 * callbacks, which subclasses register with setPtrHandler. A pull is allowed only while refresh is
 * not closed and PtrHandlerHelper says the content can move down. A started refresh is passed to
 * the registered PullLoadListener. The protected fields loadingMore, loadMoreClosed and
 * inLastItemLoading hold load-more state that subclasses read and change when they drive
 * onLoadMore.
 */
package com.quavolix.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.quavolix.pullrefresh.lib.PtrFrameLayout;
import com.quavolix.pullrefresh.lib.PtrHandlerHelper;
import com.quavolix.pullrefresh.lib.PtrRefreshHandler;

public abstract class BasePtrFrameLayout extends PtrFrameLayout implements PtrRefreshHandler {
    protected PullRefreshHeadView headView;
    protected PullLoadListener pullLoadListener;
    /**
     * Subclasses set this while a load-more request is pending so that further scroll events do
     * not start another one.
     */
    protected boolean loadingMore;
    private boolean refreshClosed;
    protected boolean loadMoreClosed;

    /**
     * How many items from the end a subclass starts load-more; it defaults to 3, and
     * setInLastItemLoading never lets it drop below 1.
     */
    protected int inLastItemLoading = 3;

    public BasePtrFrameLayout(Context context) {
        super(context);
        initHeadView();
    }

    /**
     * Called from every constructor right after super, so headView is non-null for any later call
     * such as setLastUpdateTimeRelateObject.
     */
    private void initHeadView() {
        headView = new PullRefreshHeadView(getContext());
        setHeaderView(headView);
        addUIHandler(headView);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // A closed refresh vetoes the pull before the helper is asked; otherwise the helper
        // decides from the content and header views.
        if(refreshClosed){
            return false;
        }
        return PtrHandlerHelper.canPullDown(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // With no listener set, a started refresh is reported to nobody.
        if(pullLoadListener != null) {
            pullLoadListener.onRefresh(frame);
        }
    }


    /**
     * 设置是否关闭加载更多
     * @param closeLoadMore
     */
    public void setCloseLoadMore(boolean closeLoadMore){
        this.loadMoreClosed = closeLoadMore;
    }

    /**
     * 设置是否关闭刷新
     * @param closeRefresh
     */
    public void setCloseRefresh(boolean closeRefresh){
        this.refreshClosed = closeRefresh;
    }

    /**
     * 设置滑动到剩余多少条开始刷新
     * @param inLastItemLoading
     */
    public void setInLastItemLoading(int inLastItemLoading){
        // Values below 2 become 1: for example, 0 or -5 give 1, while 5 stays 5.
        this.inLastItemLoading = inLastItemLoading > 1?inLastItemLoading:1;
    }

    public void setLastUpdateTimeRelateObject(Object object){
        // object must be non-null, because its class name is logged before it is passed on to the
        // header.
        Log.e("TGA",object.getClass().getName());
        headView.setLastUpdateTimeRelateObject(object);
    }

    /**
     * onRefresh is called from onRefreshBegin in this class; the subclasses are the ones that call
     * onLoadMore.
     */
    public interface PullLoadListener {
        void onRefresh(PtrFrameLayout frame);

        void onLoadMore();
    }

    /**
     * 设置上刷下拉的加载回调
     * @param pullLoadListener
     */
    public void setOnPullLoadListener(PullLoadListener pullLoadListener){
        this.pullLoadListener = pullLoadListener;
    }

    public BasePtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeadView();
    }

    public BasePtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeadView();
    }
}
