/*
 * Turns successive layout bottom positions into a height change measured against a stored
 * baseline. The first valid call only records that baseline. Later calls return the difference
 * once it reaches 100dp.
 */
package com.velmefen.seeyou.ui.layoutheight;

import android.app.Activity;
import android.content.Context;
import android.util.TypedValue;

import com.oblatia.sdk.core.DeviceUtils2;

public class LayoutHeightChangedHandler {

	private final static String TAG = "LayoutHeightChangedHand";

	private Context context;

	/**
	 * A value of -1 means no baseline has been recorded yet, so the next non-negative bottom
	 * becomes the baseline.
	 */
	private int lastHeight = -1;

	private int screenHeight;

	public LayoutHeightChangedHandler(Activity activity) {
		this.context = activity.getApplicationContext();
		screenHeight = DeviceUtils2.getScreenHeight(activity);
	}

	/**
	 * 
	 * @param bottom
	 * @return 基准高度的差值
	 */
	public int computeHeightDelta(final int bottom) {
		if (bottom < 0) {
			return 0;
		}
		if (lastHeight < 0) {
			lastHeight = bottom;
			return 0;
		}
		// A positive result means the bottom moved up, for example from 1800 to 1000 gives 800.
		int heightDiffer = lastHeight - bottom;
		if (heightDiffer == 0) {
			return 0;
		}
		// 差值正好等于屏幕高度时忽略，且不更新基准高度
		if (Math.abs(heightDiffer) == screenHeight) {
			// Returns before the baseline is overwritten, so the next call is still measured
			// against the old value.
			return 0;
		}
		lastHeight = bottom;
		// The baseline is already updated, so small steps are absorbed: at density 3, 100dp is
		// 300px, and a 200px change returns 0 but becomes the new baseline.
		if (Math.abs(heightDiffer) < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics())) {
			return 0;
		}
		return heightDiffer;
	}
}
