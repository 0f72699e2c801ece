/*
 * Switches between a content view and a LoadingView for a whole-page load. a() hides the content
 * and shows or hides the spinner according to showLoading. b() and c() hide the content and put
 * the LoadingView into a numbered status, and showContent makes the content visible again. d()
 * connects a click on the LoadingView to a retry listener.
 */
package com.oblatia.period.base.listwidget;

import android.content.Context;
import android.view.View;

import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.NetworkUtil;

/**
 * @Description: 封装加载状态的View
 */

public class LoadingStatusView implements e.d.b.c.a.c_2 {

    private View contentView;
    private LoadingView loadingView;
    private boolean showLoading;

    public LoadingStatusView(View content, LoadingView lView) {
        // The loading indicator is shown by default.
        this(content, lView, true);
    }

    public LoadingStatusView(View content, LoadingView lView, boolean showLoading) {
        contentView = content;
        loadingView = lView;
        this.showLoading = showLoading;
    }

    /**
     * 显示加载视试图
     */
    @Override
    public void a() {
        // INVISIBLE hides the content while keeping its layout space.
        contentView.setVisibility(View.INVISIBLE);
        if (showLoading) {
            loadingView.showLoading();
        } else {
            loadingView.hide();
        }
    }

    @Override
    public void b() {
        contentView.setVisibility(View.INVISIBLE);
        loadingView.setStatus(111101);
    }

    /**
     * 加载失败
     */
    @Override
    public void c(boolean isNetError, Throwable error) {
        Context context = contentView.getContext();
        // Only a network error swaps to a status screen, chosen by whether the device reports a
        // connection. Any other error leaves both views as they are and only shows a toast.
        if (isNetError) {
            contentView.setVisibility(View.INVISIBLE);
            if (NetworkUtil.isConnected(context)) {
                loadingView.setStatus(20200001);
            } else {
                loadingView.setStatus(30300001);
            }
        } else {
            ToastUtil.showToast(context, R.string.no_internetbroken);
        }
    }

    /**
     * 重新加载的回调
     */
    @Override
    public void d(final e.d.b.c.b.c_2 listener) {
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry fires only for the two statuses set in c(), so taps while in the loading
                // state or in the b() status are ignored.
                if (loadingView.getStatus() == 30300001
                        || loadingView.getStatus() == 20200001) {
                    listener.a();
                }
            }
        });
    }

    /**
     * 显示内容
     */
    @Override
    public void showContent() {
        contentView.setVisibility(View.VISIBLE);
        if (showLoading) {
            loadingView.hide();
        } else {
            loadingView.hide();
        }
    }
}
