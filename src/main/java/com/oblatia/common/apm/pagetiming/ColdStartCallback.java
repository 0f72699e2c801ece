/*
 * Finishes cold-start handling for the first activity. The background step reads the APM switch
 * from ApmConfig into the tracker. The finish step, only if enabled, reports the cold start,
 * flushes queued events and then starts page timing for that same activity.
 */
package com.oblatia.common.apm.pagetiming;

import android.app.Activity;

import com.oblatia.common.apm.ApmManager;
import com.oblatia.common.config.ApmConfig;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;

class ColdStartCallback implements AsyncTaskHelper.TaskCallback {
	final ActivityLifecycleTracker lifecycleTracker;
	final Activity activity;
	final long startTime;

	ColdStartCallback(ActivityLifecycleTracker lifecycleTracker, Activity activity, long startTime) {
		super();
		this.lifecycleTracker = lifecycleTracker;
		this.activity = activity;
		this.startTime = startTime;
	}

	@Override
	public Object onExcute() {
		lifecycleTracker.tracker.enabled = ApmConfig.getInstance().isApmEnabled(activity.getApplicationContext());
		ApmConfig.getInstance().getInterval(activity.getApplicationContext());

		return null;
	}

	@Override
	public void onFinish(Object result) {
		if (lifecycleTracker.tracker.enabled) {
			// appStartTime was taken when PageStartupTracker was built; startTime is the first
			// onActivityCreated.
			lifecycleTracker.tracker.reportColdStart(lifecycleTracker.appStartTime, startTime);
			ApmManager.getInstance().flushEvents();
			lifecycleTracker.tracker.trackPageStart(activity, startTime);
		}
	}

}
