/*
 * Shows a UnionLoginDialog for a UnionLoginBean received in the intent, in an activity with no
 * title and no open or close animation. Confirm checks the network, logs statistics and hands the
 * bean to UnionLoginController.requestLogin. Cancel logs an event and finishes.
 */
package com.velmefen.seeyou.account.unionlogin;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.velmefen.seeyou.ui.activity.user.login.controller.UnionLoginController;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.core.NetworkUtil;

import java.util.HashMap;

public class UnionLoginActivity extends VelmefenActivity {
	/**
	 * Used by enterActivity to store the bean and by initUI to read it back, which requires the
	 * bean to be Serializable.
	 */
	private static final String EXTRA_DATA = "data";

	private UnionLoginBean unionLoginBean;

	public static void enterActivity(Context context, UnionLoginBean unionLoginBean) {
		Intent intent = new Intent();
		// Needed so a context that is not an Activity can start this screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setClass(context, UnionLoginActivity.class);
		intent.putExtra(EXTRA_DATA, unionLoginBean);
		context.startActivity(intent);
	}

	@Override
	public void finish() {
		super.finish();
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
			// Uses the same null_anim as onCreate, so closing is also not animated.
			overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before any content view is set, so it comes
		// before super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_login_travel);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.DONUT) {
			overridePendingTransition(R.anim.null_anim, R.anim.null_anim);
		}
		initUI();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initUI() {
		try {
			titleBarCommon.setVisibility(View.GONE);
			// Read back under EXTRA_DATA with the serializable getter, matching the putExtra in
			// enterActivity.
			unionLoginBean = (UnionLoginBean) getIntent().getSerializableExtra(EXTRA_DATA);
			if (unionLoginBean == null) {
				finish();
			}
			UnionLoginDialog loginDialog = new UnionLoginDialog(this, unionLoginBean);
			loginDialog.setListener(new UnionLoginDialog.UnionLoginDialogListener() {
				@Override
				public void onOk() {
					// The dialog has already dismissed itself, so with no network the user sees a
					// toast, no login is requested and the activity stays open.
					if (!NetworkUtil.isNetworkConnected(getApplicationContext())) {
						ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.network_broken));
						return;
					}
					StatisticsAgent.onEvent(getApplicationContext(), "lhdltc-msdl");
					// This activity is passed as the host for the login request together with the
					// bean.
					UnionLoginController.getInstance().requestLogin(UnionLoginActivity.this, unionLoginBean);
					HashMap<String, String> properties = new HashMap<>();
					properties.put("来源", "联合登陆");
					StatisticsAgent.onEventWithMap(getApplicationContext(), "dl", properties);
				}

				@Override
				public void onCancle() {
					StatisticsAgent.onEvent(getApplicationContext(), "lhdltc-qx");
					finish();
				}
			});
			loginDialog.show();
			StatisticsAgent.onEvent(getApplicationContext(), "tc-lhdl");
		} catch (Exception ex) {
			// Any exception during setup is only printed.
			ex.printStackTrace();
		}
	}
}
