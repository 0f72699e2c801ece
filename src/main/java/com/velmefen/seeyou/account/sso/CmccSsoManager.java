/*
 * Runs the carrier one-tap login and phone binding through the shared CmccController. A token
 * request goes to CmccController.requestToken, and the JSON reply is read for resultCode. On "0"
 * the token, authCode and carrier go to OneKeyLoginTask for login or PasswordBindTask for binding.
 * Any other code shows a toast and reports failure. Whether one-tap is offered depends on the
 * "onekey_login" door switch and a non-empty carrier name, and one-tap register also needs the
 * "onekey_register" A/B flag.
 */
package com.velmefen.seeyou.account.sso;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.velmefen.seeyou.ui.activity.user.task.OneKeyLoginTask;
import com.velmefen.seeyou.ui.activity.user.task.PasswordBindTask;
import com.velmefen.seeyou.ui.activity.user.task.ResultHandler;
import com.oblatia.account.cmccsso.CmccCallback;
import com.oblatia.account.cmccsso.CmccController;
import com.oblatia.account.cmccsso.CmccListener;
import com.oblatia.app.common.abtest.bean.ABTestBean;
import com.oblatia.app.common.abtest.AbTestManager;
import com.oblatia.app.common.door.DoorHelper;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.statistics.StatisticsAgent;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.core.NetworkUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CmccSsoManager {
	/** 中国移动 */
	public static final String CARRIER_MOBILE = "中国移动";
	/** 中国联通 */
	public static final String CARRIER_UNICOM = "中国联通";
	/** 中国电信 */
	public static final String CARRIER_TELECOM = "中国电信";

	/**
	 * Created on the first getInstance call and returned on every later call.
	 */
	private static CmccSsoManager instance;

	/**
	 * Taken once when the instance is built, and used for the failure toasts and the carrier
	 * lookup in hideOneKeyViews.
	 */
	private Context mContext = AppContextHolder.getContext();

	public static CmccSsoManager getInstance() {
		if (instance == null) {
			instance = new CmccSsoManager();
		}
		return instance;
	}

	public void initCmcc() {
		Context context = AppContextHolder.getContext();
		// The release flag from ConfigManager is passed on to the controller's own init.
		boolean release = ConfigManager.getInstance(context).isRelease();
		CmccController.getInstance().init(context, release);
	}

	public static boolean isSupported() {
		// Returns true unconditionally, without checking the device or the carrier.
		return true;
	}

	/**
	 * 是否移动手机号
	 */
	public static boolean isChinaMobile(Context context) {
		// An exact match against CARRIER_MOBILE, so a null name or any other name gives false.
		return CARRIER_MOBILE.equals(NetworkUtil.getCarrierName(context));
	}

	/**
	 * 一键登录 开关打开 && 能获取到运营商
	 */
	public static boolean canOneKeyLogin(Context context) {
		boolean doorEnable = getInstance().isOneKeyLoginSwitchOn();
		String carrier = NetworkUtil.getCarrierName(context);
		// Both conditions are required. For example, with the switch on but a null or "" carrier
		// name, the result is false.
		return doorEnable && !TextUtils.isEmpty(carrier);
	}

	/**
	 * 是否打开一键登录
	 */
	public static boolean isOneKeyLoginEnabled(Context context) {
		// The context argument is not read, so the result depends only on the door switch.
		return getInstance().isOneKeyLoginSwitchOn();
	}

	public void setCmccListener(CmccListener callback) {
		CmccController.getInstance().setListener(callback);
	}

	public void bindOneKeyAccount(final Activity activity, final ResultHandler resultHandler) {
		// On resultCode "0" the token, authCode and carrier go to PasswordBindTask, which reports to
		// resultHandler. Any other code shows a toast and hands resultDesc to resultHandler.
		CmccController.getInstance().requestToken(new CmccCallback() {
			@Override
			public void onResult(JSONObject obj) {
				// Logged on every callback, before the result code is checked.
				StatisticsAgent.onEvent(activity, "dqsjh_yjdl");
				String resultCode = obj.optString("resultCode");
				if ("0".equals(resultCode)) {
					String token = obj.optString("token");
					String authCode = obj.optString("authCode");
					String carrier = obj.optString("carrier");
					PasswordBindTask bindTask = new PasswordBindTask(activity, token);
					bindTask.setAuthCode(authCode);
					bindTask.setCarrier(carrier);
					bindTask.setResultHandler(resultHandler);
					// The token goes in through the constructor and authCode and carrier through
					// setters, so the task runs with an empty argument array.
					bindTask.execute(new String[0]);
				} else {
					String resultDesc = obj.optString("resultDesc");
					ToastUtil.showToast(mContext, "一键绑定失败: " + resultDesc);
					// resultHandler may be null, and the toast is shown either way.
					if (resultHandler != null) {
						resultHandler.onMessage(resultDesc);
					}
				}
			}
		});
	}

	/**
	 * Through handleLoginResult, onSuccess fires when OneKeyLoginTask delivers a result and onFail
	 * fires on every other outcome.
	 */
	public interface LoginCallback {
		public void onSuccess();

		public void onFail();
	}

	/**
	 * The same callback under the name the login guide uses.
	 */
	public interface OneKeyLoginCallback extends LoginCallback {
	}

	/**
	 * The name the app's start uses for initCmcc.
	 */
	public void init() {
		initCmcc();
	}

	/**
	 * Chains to login and then to loginWithCallback with a null callback, so only toasts and the
	 * task's own handling follow.
	 */
	public void oneKeyLogin(final Activity activity) {
		login(activity);
	}

	public void login(final Activity activity) {
		loginWithCallback(activity, null);
	}

	public void loginWithCallback(final Activity activity, final LoginCallback callback) {
		CmccController.getInstance().requestToken(new CmccCallback() {
			@Override
			public void onResult(JSONObject obj) {
				// mContext is passed on as the context for the failure toast.
				handleLoginResult(activity, obj, mContext, callback);
			}
		});
	}

	/**
	 * 一键注册 一键登录开关打开 && 一键注册开关打开
	 */
	public static boolean isOneKeyRegisterAvailable(Context activity) {
		// The context argument is not read. Unlike canOneKeyLogin, the carrier name is not checked
		// here, only the door switch and the A/B flag.
		return getInstance().isOneKeyLoginSwitchOn() && isOneKeyRegisterEnabled();
	}

	/**
	 * 一键注册的AB测试开关
	 */
	public static boolean isOneKeyRegisterEnabled() {
		try {
			// The alias and the key read from it have the same name, and a missing alias gives
			// false.
			ABTestBean.ABTestAlias alias = AbTestManager.getAlias(AppContextHolder.getApplicationContext(), "onekey_register");

			return alias != null ? alias.getBoolean("onekey_register", false) : false;
		} catch (Exception e) {

		}
		// Also reached when the lookup throws, so any error counts as disabled.
		return false;
	}

	/**
	 * A null reply, a non-"0" code and any exception all lead to onFail, and only the non-"0" path
	 * also shows a toast. A "0" reply starts OneKeyLoginTask, whose handler then reports success
	 * or failure.
	 */
	private void handleLoginResult(final Activity activity, JSONObject obj, Context context, final LoginCallback callback) {
		try {
			if (obj != null) {
				String resultCode = obj.optString("resultCode");
				if ("0".equals(resultCode)) {
					String token = obj.optString("token");
					String authCode = obj.optString("authCode");
					String carrier = obj.optString("carrier");

					OneKeyLoginTask oneKeyTask = new OneKeyLoginTask(activity);
					oneKeyTask.setResultHandler(new ResultHandler() {
						@Override
						public void onMessage(String message) {
							// super runs first, so the base handler's behaviour comes before the
							// callback.
							super.onMessage(message);
							if (callback != null) {
								callback.onFail();
							}
						}

						@Override
						public void onResult(Object result) {
							super.onResult(result);
							if (callback != null) {
								callback.onSuccess();
							}
						}

					});
					// The argument order is authCode, token, carrier, while the bind path passes
					// the token through the constructor instead.
					oneKeyTask.execute(new String[] { authCode, token, carrier });
				} else {
					String resultDesc = obj.optString("resultDesc");
					ToastUtil.showToast(context, "一键登录失败: " + resultDesc);
					if (callback != null) {
						callback.onFail();
					}
				}
			} else {
				if (callback != null) {
					callback.onFail();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFail();
			}
		}

	}

	public void hideOneKeyViews(View view1, View view2) {
		String carrier = NetworkUtil.getCarrierName(mContext);
		// Uses the same test as canOneKeyLogin, and SsoEvent is posted only when the two views are
		// hidden.
		if (!(getInstance().isOneKeyLoginSwitchOn() && !TextUtils.isEmpty(carrier))) {
			view1.setVisibility(View.GONE);
			view2.setVisibility(View.GONE);
			EventBus.getDefault().post(new SsoEvent());
		}
	}

	public boolean isOneKeyLoginSwitchOn() {
		// Reads the "onekey_login" door switch on every call, with no caching.
		return DoorHelper.isOpen(AppContextHolder.getContext(), "onekey_login");
	}
}
