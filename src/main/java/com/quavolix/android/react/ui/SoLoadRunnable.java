/*
 * Runs on the main thread with a load result treated as a Boolean. On false it marks the view
 * failed, logs and optionally toasts the failure message, notifies the activity and may finish the
 * top activity. On true it clears the flag, lets the activity init its view and loads the React
 * app.
 */
package com.quavolix.android.react.ui;

import com.quavolix.android.react.util.ReactLoadUtils;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.core.LogUtils;

class SoLoadRunnable implements Runnable {
	final MainThreadResultCallback callback;
	final Object result;

	SoLoadRunnable(MainThreadResultCallback callback, Object result) {
		this.callback = callback;
		this.result = result;
	}

	@Override
	public void run() {
		try {
			if ((Boolean) result == false) {
				if (callback.view != null) {
					callback.view.setLoadSoFailed(true);
				}
				String failedMsg = ReactLoadUtils.getInstance().getLoadFailedMessage();
				LogUtils.warn(VelmefenReactActivity.LOG_TAG, failedMsg);
				if (callback.activity.showErrorToast) {
					ToastUtil.show(AppContextHolder.getContext(), "" + failedMsg);
				}
				callback.activity.onResourceLoadFailed();
				// The size check avoids asking for a top activity on an empty stack; the activity
				// finished is the stack top, which need not be callback.activity.
				if (callback.activity.finishOnError && ActivityStackManager.getInstance().getActivityStack().getActivities().size() > 0) {
					ActivityStackManager.getInstance().getActivityStack().getTop().finish();
				}
			} else {
				if (callback.view != null) {
					callback.view.setLoadSoFailed(false);
				}
				LogUtils.warn(VelmefenReactActivity.LOG_TAG, "资源加载成功，执行handleInitView");
				callback.activity.handleInitView();
				callback.activity.loadReactApplication(callback.view, callback.config);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
