/*
 * Lets the user pick a hospital for one area and saves it as the account's hospital. onCreate
 * reads the area id from the intent, builds the title and list, then loads hospitals from the
 * server off the UI thread. Tapping a row writes the hospital into AccountPrefs, posts events,
 * asks the community module to react, then starts a user sync whose failure prompt decides whether
 * the screen closes. The screen shares two static fields with its callers: config, which sets
 * title mode and finish rules, and mActivityListner, which runs on destroy.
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
import com.velmefen.seeyou.account.protocol.impl.ICommunityForAccount;
import com.velmefen.seeyou.account.prefs.AccountPrefs;
import com.velmefen.seeyou.ui.activity.user.controller.UserSyncManager;
import com.oblatia.app.common.event.ModuleEvent;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.callback.ActionCallback;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.sdk.core.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择医院
 */
public class HospitalActivity extends PeriodBaseActivity implements
		OnClickListener {

	/**
	 * Name carried by the ModuleEvent posted after a hospital is chosen, so listeners outside this
	 * package can match on it.
	 */
	public static final String EVENT_SetHospitalEvent="SetHospitalEvent";
	private PullToRefreshListView listView;
	private LoadingView loadingView;
	private int areaId;
	private List<Region> regions;
	private HospitalAdapter adapter;
	/**
	 * Static, so it survives until the next enterActivity call overwrites it; the two-argument
	 * overload passes null and clears it.
	 */
	public static ActionCallback mActivityListner;

    /**
     * Static and shared across launches: a null config in enterActivity keeps the previous one,
     * and HospitalCityActivity flips isSameCity directly before starting this screen.
     */
    public static HospitalUiConfig config=new HospitalUiConfig();

    /**
     * Looks up the ICommunityForAccount implementation through ProtocolInterpreter; any exception
     * is printed and dropped so the selection flow still continues.
     */
    private void notifyHospitalSet2() {
        try {
            ProtocolInterpreter.getDefault().create(ICommunityForAccount.class).notifyHospitalSet();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	/**
	 * Passes null config and callback, so the stored callback is cleared while the last config
	 * stays in force.
	 */
	public static void enterActivity(Context context,int rootid) {
		enterActivity(context,rootid,null,null);
	}

	/**
	 * Callback and config travel through static fields instead of the intent, because only "id" is
	 * put into the intent.
	 */
	public static void enterActivity(Context context, int id, HospitalUiConfig setConfig, ActionCallback callback) {
		mActivityListner = callback;
		Intent intent = new Intent(context, HospitalActivity.class);
		intent.putExtra("id", id);
        if(setConfig!=null){
            config=setConfig;
        }
		context.startActivity(intent);
	}

	@Override
	public int getLayoutId() {
		return R.layout.layout_my_hospital;
	}

	@Override
	public void onClick(View v) {
		// The loading view doubles as a retry button after an error or empty result.
		if (v.getId() == R.id.loadingView) {
			initLogic();
		}
	}




	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives area id 0, which is then sent to the server as is.
		areaId = getIntent().getIntExtra("id", 0);
		// initUI must run first, since initLogic and its callbacks use loadingView and listView.
		initUI();
		initLogic();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs whenever the screen is destroyed, whether or not a hospital was chosen.
		if (mActivityListner != null) {
			mActivityListner.run();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

    private void initLogic() {
		loadingView.setStatus(this, 111101);
		// With no network the task is never started and the message stays until the user taps to
		// retry.
		if (!NetworkUtil.isNetworkAvailable(getApplicationContext())){
			loadingView.setContent(this,
					20200001,"咦？网络不见了 请检查网络连接后点击屏幕重新加载");
			return;
		}
        final HospitalActivity activity = this;

		AsyncTaskHelper.execute(this, "", new AsyncTaskHelper.TaskCallback() {
			@Override
			public Object onExcute() {
				// fetchRegionsFromServer swallows errors and returns an empty list, so failures
				// reach onFinish as "no data" rather than as an exception.
				return HospitalDataManager.getInstance().fetchRegionsFromServer(getApplicationContext(), areaId);
			}

			@Override
			public void onFinish(Object result) {
				loadingView.hide();
                try {
                    // Kept in a field because the row click handler reads regions by position.
                    regions = (List<Region>) result;
                    if (regions != null && regions.size() > 0) {
                        adapter = new HospitalAdapter(activity, regions,true);
                        listView.getRefreshableView().setAdapter(adapter);
                    } else { // 无数据
                        // An empty result is checked again for connectivity, so a lost network
                        // shows its own message instead of the plain empty status.
                        if (!NetworkUtil.isNetworkAvailable(getApplicationContext())){
                            loadingView.setContent(activity,
                                    20200001,"咦？网络不见了 请检查网络连接后点击屏幕重新加载");
                        } else {
                            loadingView.setStatus(activity,
                                    20200001);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
			}
		});
	}

    private void initUI() {

        // In same-city mode the right title action opens the province picker and closes this
        // screen, so the user restarts from province level.
        if(config.isSameCity){
            titleBarCommon.setTitle(R.string.same_city_hospital).setRightTextViewString(R.string.change_city).setRightTextViewListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HospitalProvinceActivity.enterActivity(HospitalActivity.this);
                        finish();
                    }
                });
        }else{
            titleBarCommon.setTitle(R.string.select_hospital);
        }
		listView = (PullToRefreshListView) findViewById(R.id.pulllistview);
		// Pull to refresh is off; reloading only happens through the loading view tap.
		listView.setPullToRefreshEnabled(false);
		loadingView = (LoadingView) findViewById(R.id.loadingView);
		loadingView.setOnClickListener(this);
        OnItemClickListener listener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
                final Context context = getApplicationContext();
				// Without network nothing is saved and the screen stays open.
				if (!NetworkUtil.isNetworkAvailable(context)) {
                    ToastUtil.show(context, "更换失败");
					return;
				}
                AccountPrefs prefs = AccountPrefs.getInstance(context);
                Region r = regions.get(position);
                prefs.setHospitalName(r.name);
                // The stored area id is the one this screen was opened with, not a field of the
                // chosen row.
                prefs.setHospitalAreaId(HospitalActivity.this.areaId);
                prefs.setHospitalId(r.id);

                // HospitalSetEvent is the event the province and city screens subscribe to and
                // finish on.
                EventBus.getDefault().post(new HospitalSetEvent());
                notifyHospitalSet2();

                EventBus.getDefault().post(new ModuleEvent(EVENT_SetHospitalEvent));

                // Success leaves the screen open; only a failure can close it. On failure an empty
                // prompt finishes at once; otherwise the prompt is read as JSON, any "hospital"
                // text is shown, and the screen closes unless fromCircle is set and "is_joined" is
                // false. Example: fromCircle true, is_joined false gives a toast and the screen
                // stays.
                UserSyncManager.SyncListener listener = new UserSyncManager.SyncListener() {
                    @Override
                    public void onSuccess(HttpResult result) {
                   }

                    @Override
                    public void onFailure(String errorPrompt) {
                        try {
                            if (StringUtils.isEmpty(errorPrompt)) {
                                finish();
                                return;
                            }
                            // A prompt that is not JSON throws JSONException, which is caught,
                            // leaving the screen open without a toast.
                            JSONObject jsonObject = new JSONObject(errorPrompt);
                            String msg = jsonObject.optString("hospital");
                            boolean isJoined = jsonObject.optBoolean("is_joined");
                            if (!StringUtils.isEmpty(msg)) {
                                ToastUtil.show(context, msg);
                            }
                            if (!config.fromCircle || isJoined) {
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                };
                UserSyncManager.getInstance().syncWithListener(listener);
			}
		};
		listView.getRefreshableView()
				.setOnItemClickListener(listener);
	}
}
