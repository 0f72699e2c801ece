/*
 * Owns the load-more footer view and its LoadMoreState and keeps the two in step. Each state
 * setter changes the field and asks ViewUtilController to redraw the footer in the matching look,
 * passing the no-more or error text where needed. Both constructors inflate the footer through the
 * shared ViewUtilController, register this object as its click handler and load the default
 * no-more text from resources. A tap on the footer while in ERROR switches to LOADING and calls
 * a() on the retry listener.
 */
package com.oblatia.period.base.listwidget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;

import com.levylin.loader.helper.state.LoadMoreState;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.app.common.util.ViewUtilController;
import com.oblatia.period.base.R;

/**
 * @Description: 封装加载更多项的View
 */

public class LoadMoreFooter implements e.d.b.c.a.a, View.OnClickListener {

    private View footerView;
    private ViewUtilController footerUtil;
    /**
     * Starts IDLE; b(), d(), f() and g() move it to LOADING, IDLE, ERROR and NO_MORE.
     */
    private LoadMoreState state = LoadMoreState.IDLE;
    private String noMoreText;
    /**
     * Empty until setErrorText is called, so by default the error look shows no text, while
     * noMoreText defaults to a string resource.
     */
    private String errorText = "";
    private e.d.b.c.b.c_2 listener;

    LoadMoreFooter(RecyclerView recyclerView) {
        Context context = recyclerView.getContext();
        footerUtil = ViewUtilController.getInstance();
        // The RecyclerView variant passes the parent to the footer factory; the ListView
        // constructor below does not.
        footerView = footerUtil.createListViewFooter(ViewInflaterProvider.getInstance(context).getInflater(),
                recyclerView);
        footerView.setOnClickListener(this);
        noMoreText = context.getString(R.string.load_no_more);
    }

    /**
     * 是否正在刷新
     */
    @Override
    public boolean a() {
        return state == LoadMoreState.LOADING;
    }

    /**
     * 设成正在刷新
     */
    @Override
    public void b() {
        state = LoadMoreState.LOADING;
        footerUtil.changeListViewFooterState(footerView, ViewUtilController.ListViewFooterState.LOADING, "");
    }

    /**
     * 获得footer view
     */
    @Override
    public View c() {
        return footerView;
    }

    /**
     * 重置加载状态
     */
    @Override
    public void d() {
        state = LoadMoreState.IDLE;
        footerUtil.changeListViewFooterState(footerView, ViewUtilController.ListViewFooterState.NORMAL, "");
    }

    /**
     * 设置加载更多监听
     */
    @Override
    public void e(e.d.b.c.b.c_2 listener) {
        this.listener = listener;
    }

    /**
     * 设成加载失败
     */
    @Override
    public void f() {
        state = LoadMoreState.ERROR;
        footerUtil.changeListViewFooterState(footerView, ViewUtilController.ListViewFooterState.ERROR, errorText);
    }

    /**
     * 设成已无更多
     */
    @Override
    public void g() {
        state = LoadMoreState.NO_MORE;
        footerUtil.changeListViewFooterState(footerView, ViewUtilController.ListViewFooterState.COMPLETE, noMoreText);
    }

    @Override
    public boolean h() {
        return false;
    }

    /**
     * 状态是否为空闲
     */
    @Override
    public boolean isIdle() {
        // LoadMoreController checks this before calling its load listener, so only the IDLE state
        // lets a stopped scroll start loading.
        return state == LoadMoreState.IDLE;
    }

    /**
     * Takes effect on the next g() call; a footer already showing no-more is not redrawn.
     */
    void setNoMoreText(String text) {
        noMoreText = text;
    }

    void setErrorText(String text) {
        errorText = text;
    }

    public LoadMoreState getState() {
        return state;
    }

    @Override
    public void onClick(View v) {
        if (state == LoadMoreState.ERROR && listener != null) {
            // Switches to LOADING before calling the listener, so a second tap during the retry
            // finds the state no longer ERROR and does nothing.
            b();
            listener.a();
        }
    }

    /**
     * Used by LoadMoreController; here the footer factory is called without a parent view.
     */
    LoadMoreFooter(ListView listView) {
        Context context = listView.getContext();
        footerUtil = ViewUtilController.getInstance();
        footerView = footerUtil.createListViewFooter(ViewInflaterProvider.getInstance(context).getInflater());
        footerView.setOnClickListener(this);
        noMoreText = context.getString(R.string.load_no_more);
    }
}
