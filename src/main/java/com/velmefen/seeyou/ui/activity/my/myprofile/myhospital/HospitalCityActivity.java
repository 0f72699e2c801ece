/*
 * Lists the areas under the province whose id arrives in the intent and, on a tap, opens
 * HospitalActivity for that area. The list comes from HospitalDataManager's asset-based region
 * data, loaded off the UI thread through AsyncTaskHelper. Before opening the hospital screen it
 * turns off same-city mode on the shared HospitalActivity config. The screen finishes when a
 * HospitalSetEvent is delivered, and runs the static callback on destroy.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile.myhospital;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.velmefen.seeyou.account.R;
import com.oblatia.framework.ui.callback.ActionCallback;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择城市
 */
public class HospitalCityActivity extends PeriodBaseActivity implements OnClickListener {
    private PullToRefreshListView listView;
    private LoadingView loadingView;
    private int areaId;
    private List<Region> regions;
    private HospitalAdapter adapter;
    /**
     * Static and only written by the three-argument enterActivity; the two-argument one leaves any
     * earlier callback in place.
     */
    public static ActionCallback mActivityListner;

    public static void enterActivity(Context context, int id) {
        Intent intent = new Intent(context, HospitalCityActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    public static void enterActivity(Context context, int id, ActionCallback callback) {
        mActivityListner = callback;
        Intent intent = new Intent(context, HospitalCityActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_my_hospital;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loadingView) {
            initLogic();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The parent id whose child regions are listed; 0 when the extra is missing, which matches
        // the province rows.
        areaId = getIntent().getIntExtra("id", 0);
        initUI();
        initLogic();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mActivityListner != null) {
            mActivityListner.run();
        }
    }

    private void initLogic() {
        loadingView.setStatus(this, 111101);

        AsyncTaskHelper.execute(this, "", new AsyncTaskHelper.TaskCallback() {
            @Override
            public Object onExcute() {
                // Filters the cached region list by parent id; see getRegionsByParent.
                return HospitalDataManager.getInstance().getRegionsByParent(getApplicationContext(), areaId);
            }

            @Override
            public void onFinish(Object result) {
                loadingView.hide();
                regions = (List<Region>) result;
                // The data source returns an empty list rather than null on failure, so the empty
                // branch covers both missing data and load errors.
                if (regions != null && regions.size() > 0) {
                    adapter = new HospitalAdapter(HospitalCityActivity.this, regions, false);
                    listView.getRefreshableView().setAdapter(adapter);
                } else { // 无数据
                    loadingView.setStatus(HospitalCityActivity.this,
                            20200001);
                }
            }
        });
    }

    private void initUI() {
        titleBarCommon.setTitle(R.string.select_area);
        listView = (PullToRefreshListView) findViewById(R.id.pulllistview);
        listView.setPullToRefreshEnabled(false);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        loadingView.setOnClickListener(this);
        OnItemClickListener listener = new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Must be set before the start, because HospitalActivity reads config in initUI;
                // this gives the plain title without the change-city action.
                HospitalActivity.config.isSameCity=false;
                // Starts HospitalActivity directly instead of through enterActivity, so its stored
                // callback and other config fields stay as they were.
                Intent intent = new Intent(context, HospitalActivity.class);
                intent.putExtra("id", regions.get(position).id);
                context.startActivity(intent);
            }
        };
        listView.getRefreshableView()
                .setOnItemClickListener(listener);
    }

    /**
     * Closing here on a successful hospital choice removes this picker from the back stack along
     * with the province screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHospitalSetEvent(HospitalSetEvent event) {
        finish();
    }
}
