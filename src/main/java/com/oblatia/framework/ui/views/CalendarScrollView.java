/*
 * After the first move of each gesture, this view scrolls itself by the finger's raw movement
 * instead of using ScrollView's drag handling. When pulled down at its top, it lets the parent
 * intercept again. resetIntercepting lets a parent restore the first-move state.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.oblatia.sdk.core.LogUtils;

public class CalendarScrollView extends ScrollView {
	public static final String TAG = "CalendarScrollView";

	private float lastRawY;
	private float initialScrollY;
	/**
	 * True until the first move of a gesture, and set back on lift, cancel or resetIntercepting.
	 */
	private boolean intercepting = true;

	public CalendarScrollView(Context c, AttributeSet attr) {
		super(c, attr);
	}

	public void resetIntercepting() {
		intercepting = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				LogUtils.i(TAG, "ACTION_DOWN");
				lastRawY = ev.getRawY();
				initialScrollY = getScrollY();
				break;
			case MotionEvent.ACTION_UP:
				LogUtils.i(TAG, "ACTION_UP");
				intercepting = true;
				break;
			case MotionEvent.ACTION_CANCEL:
				LogUtils.i(TAG, "ACTION_CANCEL");
				intercepting = true;
				if (getScrollY() == 0 && (ev.getRawY() - lastRawY > 0)) {
					return false;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				LogUtils.i(TAG, "ev.getRawY(): " + ev.getRawY() + " lastRawY: " + lastRawY
								+ " getScrollY(): " + getScrollY());

				if (getScrollY() == 0 && (ev.getRawY() - lastRawY > 0)) {
					LogUtils.i(TAG, "1");
					// At the top and moving down, the parent is allowed to intercept again so it
					// can take over the pull.
					this.getParent().requestDisallowInterceptTouchEvent(false);
				}
				if (lastRawY < 0) {
					lastRawY = ev.getRawY();
					break;
				}
				if (!intercepting) {
					LogUtils.i(TAG, "2");
					// Example: lastRawY 500 and a move to 480 scroll by 20, so the content follows
					// the finger upward.
					scrollBy(0, (int) (lastRawY - ev.getRawY()));
					lastRawY = ev.getRawY();
					return true;
				} else {
					LogUtils.i(TAG, "3");
					lastRawY = ev.getRawY();
					intercepting = false;
				}
				lastRawY = ev.getRawY();
				break;
		}
		return super.onTouchEvent(ev);
	}
}
