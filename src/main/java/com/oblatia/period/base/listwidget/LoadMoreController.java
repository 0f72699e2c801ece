/*
 * Adds load-more to a ListView by appending a LoadMoreFooter view and installing a scroll
 * listener. When scrolling stops with the last position visible and the footer is idle, it calls
 * a() on the load listener. That path does not switch the footer to loading itself; h() does that.
 * The remaining methods pass state changes to the footer, with e() and f() acting only when the
 * adapter holds more than one item.
 */
package com.oblatia.period.base.listwidget;

import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * @Description: 封装添加加载更多操作
 */
public class LoadMoreController implements e.d.b.c.a.b {

    private LoadMoreFooter footer;
    private ListView listView;
    private BaseAdapter adapter;
    private e.d.b.c.b.a loadListener;

    /**
     * The adapter is read once here, so the ListView must already have its adapter; a later
     * setAdapter call is not seen by c(), e() or f().
     */
    public LoadMoreController(ListView list) {
        this.listView = list;
        setupScrollListener();
        findAdapter();
    }

    private void setupScrollListener() {
        footer = new LoadMoreFooter(listView);
        listView.addFooterView(footer.c());
        // setOnScrollListener replaces any scroll listener already set on this ListView.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // This count includes the footer view added above: 10 data items plus the footer
                // give 11, so the check passes once position 10, the footer itself, is visible.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                        listView.getLastVisiblePosition() >= listView.getAdapter().getCount() - 1) {
                    if (footer.isIdle()) {
                        if (loadListener != null) {
                            loadListener.a();
                        }
                    }
                }
            }

            @Override
            public void onScroll(
                    AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    private void findAdapter() {
        ListAdapter lAdapter = listView.getAdapter();
        // When header or footer views are present the ListView wraps its adapter in a
        // HeaderViewListAdapter, so the inner BaseAdapter is unwrapped for notifyDataSetChanged
        // and getCount.
        if (lAdapter instanceof HeaderViewListAdapter) {
            adapter = (BaseAdapter) ((HeaderViewListAdapter) lAdapter).getWrappedAdapter();
        } else {
            adapter = (BaseAdapter) lAdapter;
        }
    }

    /**
     * 是否正在刷新
     */
    @Override
    public boolean a() {
        return footer.a();
    }

    /**
     * 设置无更多
     */
    @Override
    public void b() {
        footer.g();
    }

    @Override
    public void c(int oldSize, int loadSize) {
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置加载更多回调
     */
    @Override
    public void d(e.d.b.c.b.c_2 listener) {
        footer.e(listener);
    }

    @Override
    public void e() {
        // With zero or one item the footer is left in its current state.
        if (adapter.getCount() > 1) {
            footer.d();
        }
    }

    /**
     * 加载失败
     */
    @Override
    public void f() {
        if (adapter.getCount() > 1) {
            footer.f();
        }
    }

    /**
     * 设置加载回调
     */
    @Override
    public void g(e.d.b.c.b.a listener) {
        this.loadListener = listener;
    }

    /**
     * 设成加载中
     */
    @Override
    public void h() {
        footer.b();
    }
}
