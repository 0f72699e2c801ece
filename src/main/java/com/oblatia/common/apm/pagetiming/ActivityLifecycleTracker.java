/*
 * Feeds activity lifecycle events into a PageStartupTracker. The first onActivityCreated runs the
 * optional filter and hands off to a ColdStartCallback on AsyncTaskHelper, which sets the
 * tracker's enabled flag before timing that activity. Every later creation is timed directly when
 * enabled. onActivityDestroyed undoes the per-activity state: it unregisters the activity's
 * pending idle handler and drops its timing record, both keyed by the activity's hash code as a
 * decimal string.
 */
package com.oblatia.common.apm.pagetiming;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;

import com.oblatia.sdk.common.taskold.AsyncTaskHelper;

class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
	final long appStartTime;
	final PageStartupTracker tracker;

	ActivityLifecycleTracker(PageStartupTracker tracker, long appStartTime) {
		super();
		this.tracker = tracker;
		this.appStartTime = appStartTime;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		try {
			// Captured before the async hand-off, so the cold-start end and the first page start
			// reflect creation time rather than when the task finishes.
			long createdTime = SystemClock.elapsedRealtime();

			if (tracker.firstActivity) {
				tracker.firstActivity = false;
				if (null != tracker.activityFilter) {
					tracker.activityFilter.accept(activity);
				}
				AsyncTaskHelper.execute(activity.getApplicationContext(),
						new ColdStartCallback(this, activity, createdTime));
			} else {
				if (tracker.enabled) {
					tracker.trackPageStart(activity, createdTime);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		try {
			// Must match the key format used in trackPageStart, or neither map entry is found.
			String key = "" + activity.hashCode();
			if (tracker.pendingIdleHandlers.containsKey(key)) {
				MessageQueue.IdleHandler handler = (MessageQueue.IdleHandler) tracker.pendingIdleHandlers
						.get(key);
				tracker.pendingIdleHandlers.remove(key);
				Looper.myQueue().removeIdleHandler(handler);
			}
			if (tracker.pageTimings.containsKey(key)) {
				tracker.pageTimings.remove(key);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	

	
}
