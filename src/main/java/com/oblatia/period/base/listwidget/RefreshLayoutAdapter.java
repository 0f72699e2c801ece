/*
 * Wraps a PtrFrameLayout pull-to-refresh layout. a() reports whether it is refreshing, b() ends
 * the refresh, and c() installs a handler that forwards each refresh start to the given listener.
 */
package com.oblatia.period.base.listwidget;

import android.view.View;

import com.quavolix.pullrefresh.lib.PtrFrameLayout;
import com.quavolix.pullrefresh.lib.PtrHandlerHelper;
import com.quavolix.pullrefresh.lib.PtrRefreshHandler;

/**
 * @Description: 实现与下拉刷新控件的操作方法
 */

public class RefreshLayoutAdapter implements e.d.b.c.a.d_2 {

    private PtrRefreshHandler refreshHandler;
    private PtrFrameLayout refreshLayout;

    public RefreshLayoutAdapter(PtrFrameLayout layout) {
        this.refreshLayout = layout;
    }

    public RefreshLayoutAdapter(PtrFrameLayout layout, PtrRefreshHandler handler) {
        this.refreshLayout = layout;
        this.refreshHandler = handler;
    }

    @Override
    public boolean a() {
        return refreshLayout.isRefreshing();
    }

    @Override
    public void b(boolean noMore) {
        // The noMore flag is ignored and the refresh simply ends.
        refreshLayout.refreshComplete();
    }

    @Override
    public void c(final e.d.b.c.b.b listener) {
        // Each call replaces the handler previously set on the layout.
        refreshLayout.setPtrHandler(new PtrRefreshHandler() {
            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                // An optional handler passed to the constructor decides whether pulling may start;
                // without one, the library's default content check decides.
                if (refreshHandler != null) {
                    return refreshHandler.checkCanDoRefresh(frame, content, header);
                } else {
                    return PtrHandlerHelper.checkContentCanBePulledDown(frame, content, header);
                }
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout frame) {
                // The optional handler runs first, then the listener's onRefresh.
                if (refreshHandler != null) {
                    refreshHandler.onRefreshBegin(frame);
                }
                listener.onRefresh();
            }
        });
    }
}
