/*
 * Forwards list scroll events to an optional wrapped OnScrollListener and lets callers attach an
 * arbitrary tag object. Both callbacks pass their arguments through unchanged, so the wrapper adds
 * no filtering or reordering of events.
 */
package com.oblatia.framework.ui.callback;

import android.content.Context;
import android.widget.AbsListView;

public class ScrollListenerWrapper implements AbsListView.OnScrollListener {

    private Object tag; // 存放用户设定的数据
    /**
     * A null delegate is allowed; both forwarding methods then drop the event silently.
     */
    private AbsListView.OnScrollListener delegate = null;
    private Context context;

    /**
     * 定义自己的滚动事件监听接口 当listView滚动时,会同时回调原来的滚动事件监听
     * 
     * @param delegate
     *            事件监听
     */
    public ScrollListenerWrapper(Context context, AbsListView.OnScrollListener delegate) {
        this.delegate = delegate;
        this.context = context;
    }

    /**
     * 获取自定义的tag值
     * 
     * @return tag
     */
    public Object getTag() {
        return tag;
    }

    /**
     * 设置自定义的tag值
     * 
     * @param tag
     *            要新建的tag值
     */
    public void setTag(Object tag) {
        // The tag is only stored here, and the wrapper never reads it when it forwards events.
        this.tag = tag;
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        if (delegate != null) {
            delegate.onScroll(listView, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        if (delegate != null) {
            delegate.onScrollStateChanged(listView, scrollState);

        }
    }
}
