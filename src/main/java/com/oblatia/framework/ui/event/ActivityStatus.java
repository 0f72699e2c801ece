/*
 * Mutable pair of an activity and an enabled flag. Both are set by the constructor and can be
 * replaced later through setters, so a holder can carry one activity's on/off state.
 */
package com.oblatia.framework.ui.event;

import android.app.Activity;

public class ActivityStatus {

	private boolean enabled;
	private Activity activity;
	public ActivityStatus(Activity activity,boolean enabled){
		this.enabled = enabled;
		this.activity = activity;

	}

	public Activity getActivity() {
		return activity;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
