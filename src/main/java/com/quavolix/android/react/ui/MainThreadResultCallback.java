/*
 * Hands a load result to the main thread, where SoLoadRunnable applies it using the activity, view
 * and config held here.
 */
package com.quavolix.android.react.ui;

import android.os.Handler;
import android.os.Looper;

import com.quavolix.android.react.config.ReactConfig;
import com.quavolix.android.react.view.ReactView;
import com.oblatia.framework.ui.callback.ResultCallback;

class MainThreadResultCallback implements ResultCallback {
	final VelmefenReactActivity activity;
	final ReactView view;
	final ReactConfig config;

	MainThreadResultCallback(VelmefenReactActivity activity, ReactView view, ReactConfig config) {
		this.activity = activity;
		this.view = view;
		this.config = config;
	}

	@Override
	public void onResult(Object result) {
		// Posting to the main looper lets onResult be called from any thread.
		new Handler(Looper.getMainLooper()).post(new SoLoadRunnable(this, result));
	}
}
