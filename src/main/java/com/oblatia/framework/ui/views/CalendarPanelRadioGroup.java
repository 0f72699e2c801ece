/*
 * Styles a pair of toggle buttons and turns horizontal finger movement into left or right swipe
 * callbacks. checkLeft and checkRight set both flags and both backgrounds together, while
 * refreshBackgrounds rebuilds the backgrounds from flags already set. onTouchEvent measures the
 * drag from the touch-down point and reports at most one swipe per gesture. A fling listener sends
 * the same callbacks to the same listener.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RadioGroup;

import com.oblatia.framework.ui.R;

public class CalendarPanelRadioGroup extends RadioGroup {
	private GestureDetector gestureDetector;
	private final String tag = "CalendarPanelRadioGroup";
	private OnSwipeListener swipeListener;
	/**
	 * Set once a swipe has been reported in the current gesture. It is cleared on touch-down and
	 * on lift so the next gesture can report again.
	 */
	private boolean swiping = false;
	private float currentX;
	private float downX;

	public CalendarPanelRadioGroup(Context context) {
		super(context);
	}


	public CalendarPanelRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The detector is created only here, so a group built with the one-argument constructor
		// has none.
		gestureDetector = new GestureDetector(context, new GestureListener());
	}

	public void checkLeft(CalendarPanelRadioButton left, CalendarPanelRadioButton right) {
		left.setIsChecked(true);
		right.setIsChecked(false);
		left.setBackgroundResource(R.drawable.apk_rili_leftbutton_up);
		right.setBackgroundResource(R.drawable.apk_rili_rightbutton);
	}

	public void checkRight(CalendarPanelRadioButton left, CalendarPanelRadioButton right) {
		right.setIsChecked(true);
		left.setIsChecked(false);
		left.setBackgroundResource(R.drawable.apk_rili_leftbutton);
		right.setBackgroundResource(R.drawable.apk_rili_rightbutton_up);
	}

	/**
	 * Each button gets its "_up" drawable when checked and the plain one otherwise, so calling
	 * this after setting flags directly keeps the look in step.
	 */
	public void refreshBackgrounds(CalendarPanelRadioButton left, CalendarPanelRadioButton right) {
		left.setBackgroundResource(left.isChecked() ? R.drawable.apk_rili_leftbutton_up
				: R.drawable.apk_rili_leftbutton);
		right.setBackgroundResource(right.isChecked() ? R.drawable.apk_rili_rightbutton_up
				: R.drawable.apk_rili_rightbutton);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					swiping = false;
					break;
				case MotionEvent.ACTION_MOVE:
					currentX = event.getX();
					// Example: touch-down at x=100 and a move to x=160 give an offset of 60, which
					// is above 50, so onSwipeRight fires once. A later move to x=200 fires nothing
					// because swiping is already true.
					float offset = currentX - downX;
					if (offset > 50) {
						if (!swiping) {
							if (swipeListener != null) {
								swipeListener.onSwipeRight();
							}
							swiping = true;
						}
					} else if (offset < -50) {
						if (!swiping) {
							if (swipeListener != null) {
								swipeListener.onSwipeLeft();
							}
							swiping = true;
						}

					}
					break;
				case MotionEvent.ACTION_UP:
					swiping = false;
					downX = 0;
					currentX = 0;
					break;
			}
			// Claiming ACTION_DOWN even when the default handling does not makes sure the group is
			// sent the rest of the gesture's move and up events.
			return super.onTouchEvent(event) || event.getAction() == MotionEvent.ACTION_DOWN;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	class GestureListener implements GestureDetector.OnGestureListener {
		private static final int SWIPE_MIN_DISTANCE = 50;
		private static final int SWIPE_THRESHOLD_VELOCITY = 100;
		private static final int SWIPE_MAX_OFF_PATH = 50;

		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			try {
				// A fling that drifts more than 50 px vertically is not treated as a horizontal
				// swipe.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) return false;
				// A left swipe needs the finger to end more than 50 px left of its start and a
				// horizontal speed above 100 px per second. A right swipe is the mirror case.
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if (swipeListener != null) {
						swipeListener.onSwipeLeft();
					}
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					if (swipeListener != null) {
						swipeListener.onSwipeRight();
					}
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;				
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

			return true;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}
	}

	public interface OnSwipeListener {
		void onSwipeLeft();

		void onSwipeRight();
	}

	/**
	 * Registers the swipe listener that both the drag tracking and the fling handler call.
	 */
	public void setOnRadioButtonClickListener(OnSwipeListener listener) {
		this.swipeListener = listener;
	}

}
