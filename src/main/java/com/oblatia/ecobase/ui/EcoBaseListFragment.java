/*
 * Abstract fragment that shows a paged list in a RecyclerView, with pull-to-refresh and loading of
 * the next page when the list is scrolled to its end. Subclasses supply the presenter, the
 * adapter, the request methods and the conversion of each response into items. The fragment keeps
 * three flags, isRefreshing, isLoadingMore and hasMore, which decide whether a new request may
 * start. Results come back through the ListDataView callbacks: onDataLoaded replaces the data,
 * appendData adds to it, and onLoadComplete and onLoadError end loading. Each callback clears the
 * flags, re-enables pull-to-refresh and updates the footer, and every resume after the first can
 * refresh the visible items.
 */
package com.oblatia.ecobase.ui;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavolix.wukong.track.WuKongProxy;
import com.oblatia.ecobase.R;
import com.oblatia.ecobase.adapter.BaseListAdapter;
import com.oblatia.ecobase.manager.resume.ResumeStateManager;
import com.oblatia.ecobase.model.EcoBaseListModel;
import com.oblatia.ecobase.presenter.ListPresenter;
import com.oblatia.ecobase.utils.EcoListviewFooterHelper;
import com.oblatia.ecobase.utils.EcoListviewFooterHelper.ListViewFooterState;
import com.oblatia.ecobase.utils.ViewUtils;
import com.oblatia.ecobase.utils.NetworkUtils;
import com.oblatia.ecobase.view.ListDataView;
import com.oblatia.ecobase.widget.recycle.RecycleListAdapter;
import com.oblatia.ecobase.widget.scrollablelayout.EndlessRecyclerOnScrollListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.OnRefreshListener;
import com.oblatia.ecobase.widget.swipetoloadlayout.RefreshHeader;
import com.oblatia.ecobase.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.ConnectionUtils;
import com.oblatia.sdk.core.Logger;

import java.util.List;

/**
 * @des 带下拉刷新上拉加载更多列表页面
 */
public abstract class EcoBaseListFragment<T, M extends EcoBaseListModel> extends EcoBaseCustomFragment implements OnRefreshListener, ListDataView<M> {
    public static final String TAG = EcoBaseListFragment.class.getSimpleName();
    protected LoadingView loadingView;
    protected RecyclerView recyclerView;
    protected BaseListAdapter<T> dataAdapter;
    protected RecycleListAdapter recycleAdapter;
    protected ListPresenter listPresenter;
    protected SwipeToLoadLayout swipeToLoadLayout;
    protected RefreshHeader refreshHeader;
    /**
     * Both flags are set before a request starts and cleared by the data callbacks; onRefresh and
     * the load-more listener check both, so a refresh and a load-more are never started while
     * either is running.
     */
    protected boolean isLoadingMore = false;
    protected boolean isRefreshing = false;
    protected LayoutInflater layoutInflater;
    /**
     * Text for the footer's COMPLETE state, taken from each response.
     */
    protected String nextUpdateMsg;
    /**
     * Reset to 1 when a refresh starts and incremented after each successful onDataLoaded or
     * appendData, so a refresh followed by two load-mores leaves it at 4.
     */
    protected int page = 1;
    /**
     * Lets onResume skip the reload on the resume that directly follows creation.
     */
    protected boolean isFirstResume = true;
    protected boolean needRefreshOnResume = false;
    /**
     * Copied from each response's has_more; load-more starts only while it is true, and it chooses
     * the footer state.
     */
    protected boolean hasMore = false;

    /**
     * RecyclerView尾部View，加载更多view
     */
    protected View footerView;
    /**
     * When false, the footer is hidden rather than showing the end message once no pages remain.
     */
    private boolean showFooterOnEnd = true;

    /**
     * 左右横线
     */
    protected View lineLeft;
    protected View lineRight;

    /**
     * 根容器
     */
    protected RelativeLayout rootLayout;

    /**
     * Called with false from initPageData for the first load and with true from startRefresh for a
     * pull refresh.
     */
    protected abstract void requestData(final boolean isPull);

    /**
     * Called only from checkNetworkAndLoadMore, after isLoadingMore is set and the network check
     * passes.
     */
    protected abstract void loadMoreData();

    /**
     * The returned list replaces the adapter data in onDataLoaded; a null list, or an empty one
     * that shouldShowEmpty rejects, leads to the no-record view.
     */
    protected abstract List<T> convertRefreshItems(M content);

    protected abstract List<T> convertLoadMoreItems(M content);

    protected abstract ListPresenter createPresenter();

    protected abstract BaseListAdapter<T> createAdapter(FragmentActivity fragmentActivity);

    /**
     * Returning true lets an empty, non-null list be set as data instead of showing the no-record
     * view.
     */
    protected boolean shouldShowEmpty(M content) {
        return false;
    }

    protected void initExtraViews() {
    }

    protected void onAfterModelParsed(M content) {
    }

    protected void onBeforeModelParsed(M content) {
    }

    /**
     * Called only when new data was set; the argument is true for a pull refresh and false for the
     * first load.
     */
    protected void onAfterRefresh(boolean wasRefreshing) {
    }

    /**
     * recycler view 被滑动时的回调
     */
    protected void onListScrolled(RecyclerView recyclerView, int dy) {
    }

    @Override
    public void onLoadComplete() {
        // Stops paging: with hasMore false the footer shows the end state, and pull-to-refresh is
        // turned back on after load-more turned it off.
        hasMore = false;
        isLoadingMore = false;
        swipeToLoadLayout.setRefreshEnabled(true);
        setFooterVisible(true);
    }

    private void setLinesVisible(boolean visible) {
        ViewUtils.setVisible(lineLeft, visible);
        ViewUtils.setVisible(lineRight, visible);
    }

    /**
     * Three outcomes: hidden when visible is false, the loading text while pages remain, and the
     * end message once none remain (or hidden if showFooterOnEnd is false); the divider lines are
     * hidden in each branch that touches them.
     */
    private void setFooterVisible(boolean visible) {
        if (visible) {
            if (footerView.getVisibility() != View.VISIBLE) {
                footerView.setVisibility(View.VISIBLE);
            }

            if (!hasMore) {
                setLinesVisible(false);
                if (showFooterOnEnd) {
                    EcoListviewFooterHelper.updateFooterState(footerView, ListViewFooterState.COMPLETE, nextUpdateMsg);
                } else {
                    footerView.setVisibility(View.GONE);
                }
            } else {
                EcoListviewFooterHelper.updateFooterState(footerView, ListViewFooterState.LOADING, getResources().getString(R.string.eco_load_more));
                setLinesVisible(false);
            }
        } else {
            if (footerView.getVisibility() != View.GONE) {
                footerView.setVisibility(View.GONE);
                setLinesVisible(false);
            }
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_base_list;
    }

    @Override
    protected void initView(View rootView) {
        // Order matters: initRecyclerView creates recycleAdapter, which initFooter then needs to
        // attach the footer, and styleRefreshHeader runs last, so the header height of 300 set in
        // initRefreshLayout ends up as 400.
        super.initView(rootView);
        layoutInflater = ViewUtils.getLayoutInflater(getActivity());
        listPresenter = createPresenter();
        loadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.layout_root);
        initRefreshLayout();
        initRecyclerView();
        initExtraViews();
        initFooter();

        // The footer stays hidden until the first data arrives.
        setFooterVisible(false);
        loadingView.setStatus(111101);
        styleRefreshHeader();
    }

    @Override
    protected void initPageData() {
        super.initPageData();
        // isPull is false here, so isRefreshing stays false and onAfterRefresh later receives
        // false.
        requestData(false);
    }

    /**
     * 当前loadingview是否隐藏
     */
    protected boolean isLoadingViewHidden() {
        return loadingView != null && loadingView.getVisibility() == View.GONE;
    }

    private void initFooter() {
        footerView = EcoListviewFooterHelper.createFooterView(layoutInflater, R.layout.footer_orchard_recyclerview);
        lineLeft = footerView.findViewById(R.id.line_left);
        lineRight = footerView.findViewById(R.id.line_right);
        // The footer is added to the wrapping adapter, not to the data adapter, so it stays out of
        // dataAdapter's data.
        recycleAdapter.addFooterView(footerView);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) getRootView().findViewById(R.id.recycler_view_live_channel);
        dataAdapter = createAdapter(getActivity());
        dataAdapter.setListView(this);
        // Overrides r1 to catch any Exception from the superclass call and log its message instead
        // of letting it propagate.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public void r1(RecyclerView.s recycler, RecyclerView.State state) {
                try {
                    super.r1(recycler, state);
                } catch (Exception e) {
                    Logger.logError("=test=", e.getMessage());
                }
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        // dataAdapter is wrapped here, which is what lets initFooter add a footer.
        recycleAdapter = new RecycleListAdapter<>(dataAdapter);
        recyclerView.setAdapter(recycleAdapter);
    }

    private void initRefreshLayout() {
        swipeToLoadLayout = (SwipeToLoadLayout) getRootView().findViewById(R.id.refresh);
        refreshHeader = (RefreshHeader) getRootView().findViewById(R.id.refresh_header);
        swipeToLoadLayout.setOnRefreshListener(this);
        refreshHeader.setRootViewHeight(300);
    }

    @Override
    public void onRefresh() {
        page = 1;
        // A pull, or a tap on the loading view, starts a refresh only while no load is running.
        if (!isLoadingMore && !isRefreshing) {
            startRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            reloadOnResume();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Takes the flag from ResumeStateManager at each stop, so the next onResume decides
        // whether to refresh the visible items.
        needRefreshOnResume = ResumeStateManager.getInstance().needRefresh();
    }

    @Override
    public void onLoadError() {
        // All flags are cleared so the next pull or load-more can start again.
        hasMore = false;
        isLoadingMore = false;
        isRefreshing = false;
        swipeToLoadLayout.setRefreshEnabled(true);
        finishRefresh();
        showNoRecord(loadingView);
    }

    @Override
    protected void onPostActivityCreated() {
        super.onPostActivityCreated();
        loadingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.canReload(loadingView, isLoadingViewHidden())) {
                    onRefresh();
                }
            }
        });

        recyclerView.p(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore(View currentView) {
                super.onLoadMore(currentView);
                EcoBaseListFragment<T, M> fragment = EcoBaseListFragment.this;
                // Load-more runs only while more pages exist and neither load is in progress;
                // pull-to-refresh stays disabled until the load ends in appendData,
                // onLoadComplete, onLoadError or the offline branch.
                if (fragment.hasMore && !fragment.isLoadingMore && !fragment.isRefreshing) {
                    fragment.isLoadingMore = true;
                    fragment.swipeToLoadLayout.setRefreshEnabled(false);
                    fragment.checkNetworkAndLoadMore();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                EcoBaseListFragment.this.onListScrolled(recyclerView, dy);
            }
        });

        if (titleBarCommon != null) {
            titleBarCommon.getIvLeft().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().finish();
                    }
                }
            });
        }
    }

    private void checkNetworkAndLoadMore() {
        // With no network, the footer shows a failure text, a toast appears, and the flag and
        // refresh lock set by the scroll listener are undone, so the next scroll to the end can
        // try again.
        if (!ConnectionUtils.isNetworkAvailable(getActivity())) {
            EcoListviewFooterHelper.updateFooterState(footerView, ListViewFooterState.COMPLETE, getResources().getString(R.string.load_fail));
            ToastUtil.show(getAppContext(), getResources().getString(R.string.network_error_no_network));
            swipeToLoadLayout.setRefreshEnabled(true);
            isLoadingMore = false;
        } else {
            loadMoreData();
        }
    }

    private void startRefresh() {
        WuKongProxy.onStopTrack(this);
        refreshHeader.onRefreshBegin();
        page = 1;
        isRefreshing = true;
        requestData(true);
    }

    private void reloadOnResume() {
        // When false, this resume only sets the flag; the next resume then refreshes unless an
        // onStop in between has taken a false value from ResumeStateManager.
        if (!needRefreshOnResume) {
            needRefreshOnResume = true;
            return;
        }
        WuKongProxy.onStopTrack(this);
        if (recyclerView == null || dataAdapter == null) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstCompletePosition = layoutManager.y2();
        int lastCompletePosition = layoutManager.C2();
        // No request is made here; the adapter receives the two positions read from the layout
        // manager, along with the manager itself.
        dataAdapter.refreshVisibleItems(firstCompletePosition, lastCompletePosition, layoutManager);
    }

    private void finishRefresh() {
        // Acts only while the layout shows a refresh, so after the first load, which is not a
        // pull, the header is left alone.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
            isRefreshing = false;

            // The header's end step runs 350 ms later, and refreshHeader is checked again when the
            // delayed task runs.
            refreshHeader.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (refreshHeader != null) {
                        refreshHeader.onRefreshEnd();
                    }
                }
            }, 350);
        }
    }

    @Override
    protected void hideTitleBarLine() {
        super.hideTitleBarLine();
        if (titleBarCommon != null) {
            ViewUtils.setVisible(titleBarCommon.getViewBottomLine(), false);
        }
    }

    private void styleRefreshHeader() {
        refreshHeader.setRootViewHeight(400);
        refreshHeader.setRootViewBackground(R.color.black_e);
    }

    protected void setShowFooterOnEnd(boolean showFooterOnEnd) {
        this.showFooterOnEnd = showFooterOnEnd;
    }

    @Override
    public void onDataLoaded(M content) {
        // Saved before the flags are cleared, so onAfterRefresh can tell a pull refresh from the
        // first load.
        boolean isTempRefreshing = isRefreshing;
        hasMore = content.has_more;
        // An empty server message falls back to a fixed default text.
        nextUpdateMsg = TextUtils.isEmpty(content.getNext_update_msg()) ? "到底了，去看看其他商品吧~" : content.getNext_update_msg();
        isLoadingMore = false;
        isRefreshing = false;
        finishRefresh();
        onBeforeModelParsed(content);
        onAfterModelParsed(content);
        List<T> resultList = convertRefreshItems(content);

        // Example: an empty list with shouldShowEmpty false goes to showNoRecord, and page stays
        // unchanged.
        if (dataAdapter != null && recycleAdapter != null && resultList != null && (resultList.size() > 0 || shouldShowEmpty(content))) {
            page++;
            loadingView.setStatus(0);
            dataAdapter.setData(resultList);
            recycleAdapter.notifyDataSetChanged();
            swipeToLoadLayout.setRefreshEnabled(true);
            onAfterRefresh(isTempRefreshing);
        } else {
            showNoRecord(loadingView);
        }
        // The footer follows the adapter's current data, so when the new result is rejected, data
        // shown earlier keeps its footer.
        boolean dataExists = dataAdapter != null && dataAdapter.getData().size() > 0;
        setFooterVisible(dataExists);
    }

    @Override
    public void appendData(M content) {
        page++;
        // Items are appended to the existing data, unlike onDataLoaded, which replaces it.
        dataAdapter.addData(convertLoadMoreItems(content));
        hasMore = content.has_more;
        nextUpdateMsg = content.getNext_update_msg();
        isLoadingMore = false;
        swipeToLoadLayout.setRefreshEnabled(true);
        boolean dataExists = dataAdapter != null && dataAdapter.getData().size() > 0;
        setFooterVisible(dataExists);
    }
}
