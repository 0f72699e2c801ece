/*
 * Lists provinces and, on a tap, opens the area picker for the chosen province; this is the first
 * step of the province, area, hospital chain. Provinces are read from HospitalDataManager off the
 * UI thread, and the loading view both shows status and retries on tap. The screen finishes when a
 * HospitalSetEvent is delivered, and runs the static callback on destroy.
 */
package com.velmefen.seeyou.ui.activity.my.myprofile.myhospital;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.velmefen.seeyou.account.R;
import com.oblatia.app.common.util.IntentUtils;
import com.oblatia.framework.ui.callback.ActionCallback;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 选择省份
 */
public class HospitalProvinceActivity extends PeriodBaseActivity implements
        OnClickListener {
    private PullToRefreshListView listView;
    private LoadingView loadingView;
    private List<Region> regions;
    private HospitalAdapter adapter;
    /**
     * Static, set only by the two-argument enterActivity; the one-argument form leaves the earlier
     * value.
     */
    public static ActionCallback mActivityListner;

    /**
     * The parameter shadows the static field, so the class name is needed to store it.
     */
    public static void enterActivity(Context context,
                                     ActionCallback mActivityListner) {
        HospitalProvinceActivity.mActivityListner = mActivityListner;
        IntentUtils.startActivity(context, HospitalProvinceActivity.class);
    }

    public static void enterActivity(Context context) {
        IntentUtils.startActivity(context, HospitalProvinceActivity.class);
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
        // Each load, including a retry from the loading view, first resets the loading view's
        // status.
        loadingView.setStatus(this, 111101);

        AsyncTaskHelper.execute(this, "", new AsyncTaskHelper.TaskCallback() {
            @Override
            public Object onExcute() {
                // Regions with parent id 0 from the cached asset data.
                return HospitalDataManager.getInstance().getProvinces(getApplicationContext());
            }

            @Override
            public void onFinish(Object result) {
                loadingView.hide();
                regions = (List<Region>) result;
                // Both a failed asset load and an empty province list land in the empty-status
                // branch.
                if (regions != null && regions.size() > 0) {
                    adapter = new HospitalAdapter(HospitalProvinceActivity.this, regions, false);
                    listView.getRefreshableView()
                            .setAdapter(adapter);
                } else { // 无数据
                    loadingView.setStatus(HospitalProvinceActivity.this,
                            20200001);
                }
            }
        });
    }

    private void initUI() {
        titleBarCommon.setTitle(R.string.hospital_area);
        listView = (PullToRefreshListView) findViewById(R.id.pulllistview);
        listView.setPullToRefreshEnabled(false);
        loadingView = (LoadingView) findViewById(R.id.loadingView);
        loadingView.setOnClickListener(this);
        OnItemClickListener listener = new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Passes the province id, which the area screen uses as parent id; its stored
                // callback is left unchanged.
                HospitalCityActivity.enterActivity(HospitalProvinceActivity.this, regions.get(position).id);

            }
        };
        listView.getRefreshableView().setOnItemClickListener(listener);
    }

    /**
     * Closes this screen once a hospital has been chosen further down the chain.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHospitalSetEvent(HospitalSetEvent event) {
        finish();
    }
}
