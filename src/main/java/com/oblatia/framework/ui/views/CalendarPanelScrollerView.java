/*
 * Slides its own content vertically between two scroll offsets and snaps to one of them on lift,
 * sharing the gesture with an inner scroll view. Drags move the content step by step, and
 * scrollToEdge animates through a Scroller whose position computeScroll applies each frame.
 * onInterceptTouchEvent takes moves from the inner view near the edges or mid-animation.
 * childTouching hands moves back to the inner view. The sub scroll view must be set, and must be a
 * CalendarScrollView, before touches arrive.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.LogUtils;

public class CalendarPanelScrollerView extends RelativeLayout {

	private final String tag = "CalendarPanelScrollerView";

	private ScrollView subScrollView;

	private static final int TOUCH_SLOP = 6;

	// true while MOVE events are forwarded to the inner scroll view
	private boolean childTouching;

	private int lastY = 0;
	private int downY = 0;

	/**
	 * Both limits are scroll offsets, so negative values shift the content down. The range is -600
	 * to -60 unless setScrollRange changes it.
	 */
	private int maxScrollY = -60;
	private int minScrollY = -600;

	private int deltaY = 0;

	private OnScrollByListener scrollByListener;

	private Scroller scroller;

	public CalendarPanelScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public CalendarPanelScrollerView(Context context) {
		super(context);
		scroller = new Scroller(context);
	}

	public boolean isAtBottom() {
		// This compares the Scroller's target, not the current offset, so it is true as soon as an
		// animation toward minScrollY starts.
		if (scroller.getFinalY() == minScrollY) {
			return true;
		} else {
			return false;
		}
	}

	public boolean isAtTop() {
		if (scroller.getFinalY() == maxScrollY) {
			return true;
		} else {
			return false;
		}
	}

	public void scrollToEdge(boolean bScrollToTop) {
		if (!bScrollToTop) {
			int bScrollToBottom = minScrollY - getScrollY();
			LogUtils.i(tag, "------->scrollToDesnaption bScrollToBottom:" + bScrollToBottom);
			// The distance is the target minus the current offset: from -250 to -600 it is -350.
			scroller.startScroll(getScrollX(), getScrollY(), 0, bScrollToBottom);
			invalidate();
			// The listener is told when the animation starts, and not at all if the view is
			// already at that edge.
			if (scrollByListener != null && bScrollToBottom != 0) {
				scrollByListener.onScrollFinished(false);
			}
		} else {
			int toTopDistance = maxScrollY - getScrollY();
			LogUtils.i(tag, "------->scrollToDesnaption bScrollToTop:" + toTopDistance);
			scroller.startScroll(getScrollX(), getScrollY(), 0, toTopDistance);
			invalidate();
			if (scrollByListener != null && toTopDistance != 0) {
				scrollByListener.onScrollFinished(true);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Each frame applies the Scroller's position and asks for another pass until the animation
		// reports it is done.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * The first argument becomes minScrollY and the second maxScrollY, and the animation always
	 * heads to the first.
	 */
	public void setScrollRange(int scrollToTop, int scrollToBottom, boolean animate) {
		this.minScrollY = scrollToTop;
		this.maxScrollY = scrollToBottom;
		if (animate) {
			int newScroll = scrollToTop - getScrollY();
			scroller.startScroll(getScrollX(), getScrollY(), 0, newScroll);
			invalidate();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				LogUtils.i(tag, "dispatchTouchEvent ACTION_DOWN");
				break;
			case MotionEvent.ACTION_MOVE:
				// While this is set, moves go straight to the view with id scrollView and skip
				// this layout's own intercept and touch handling.
				if (childTouching) {
					LogUtils.i(tag, "dispatchTouchEvent ACTION_MOVE child");
					return findViewById(R.id.scrollView).dispatchTouchEvent(ev);
				}
				LogUtils.i(tag, "dispatchTouchEvent ACTION_MOVE parent");
				break;
			case MotionEvent.ACTION_UP:
				LogUtils.i(tag, "dispatchTouchEvent ACTION_UP");
				// Lift ends any handoff and restores the inner view's first-move state.
				childTouching = false;
				((CalendarScrollView) subScrollView).resetIntercepting();
				break;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		int action = ev.getAction();

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				LogUtils.i(tag, "onInterceptTouchEvent ACTION_DOWN");
				downY = (int) ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Every case needs more than TOUCH_SLOP pixels of travel from touch-down and a
				// visible inner view. The third case also needs a downward move with the inner
				// view at its top.
				if ((isAtBottom()) && Math.abs(ev.getRawY() - downY) > TOUCH_SLOP && (subScrollView.getVisibility() == View.VISIBLE)) {
					LogUtils.i(tag, "onInterceptTouchEvent 1");
					return true;
				} else if (!scroller.isFinished() && Math.abs(ev.getRawY() - downY) > TOUCH_SLOP && (subScrollView.getVisibility() == View.VISIBLE)) {
					LogUtils.i(tag, "onInterceptTouchEvent 2");
					return true;
				} else if ((isAtTop()) && Math.abs(ev.getRawY() - downY) > TOUCH_SLOP && (ev.getRawY() > downY)
								&& (subScrollView.getScrollY() == 0) && subScrollView.getVisibility() == View.VISIBLE) {
					LogUtils.i(tag, "onInterceptTouchEvent 3");
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
				LogUtils.i(tag, "onInterceptTouchEvent ACTION_UP");
				((CalendarScrollView) subScrollView).resetIntercepting();
				break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastY = (int) event.getRawY();


					if (scroller != null && !scroller.isFinished()) {
						scroller.abortAnimation();
					}
					LogUtils.i(tag, "onTouchEvent ACTION_DOWN: " + lastY);
					deltaY = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					LogUtils.i(tag,
									"onTouchEvent ACTION_MOVE: " + "\ngetScrollY(): " + getScrollY() + "\nMath.abs(getScrollY() - mMaxScrollY: "
													+ Math.abs(getScrollY() - maxScrollY) + "\nev.getRawY() < mLastY: "
													+ (event.getRawY() < downY) + "\nmScrollView.getScrollY(): "
													+ subScrollView.getScrollY());

					// When the content is within 3 px of maxScrollY, the finger is above its
					// touch-down point and the inner view is at its top, later moves are handed to
					// the inner view.
					if (Math.abs(getScrollY() - maxScrollY) <= 3 && event.getRawY() < downY && subScrollView.getScrollY() == 0
									&& (subScrollView.getVisibility() == View.VISIBLE)) {
						childTouching = true;
					} else {
						childTouching = false;
					}

					int newY = (int) event.getRawY();
					// After an intercept this view never saw ACTION_DOWN, so lastY is still 0 from
					// the last lift and the intercept's downY serves as the start.
					if (lastY == 0) {
						lastY = downY;
					}
					deltaY = newY - lastY;
					int des = getScrollY() - deltaY;
					// Example: at -590, a 20 px downward move targets -610, which is past -600.
					// The step is dropped but lastY still moves on.
					if (des < minScrollY || des > maxScrollY) {
						lastY = newY;
						break;
					}
					scrollBy(0, -deltaY);
					if (scrollByListener != null) {
						scrollByListener.onScrollBy(-deltaY);
					}
					lastY = newY;
					break;
				case MotionEvent.ACTION_UP:
					LogUtils.i(tag, "onTouchEvent ACTION_UP");
					lastY = 0;
					// Only the last move's delta decides the snap: an upward or zero final step
					// snaps to maxScrollY, a downward one to minScrollY.
					boolean bScrollToTop = deltaY <= 0;
					scrollToEdge(bScrollToTop);
					deltaY = 0;
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onTouchEvent(event);
	}

	public static interface OnScrollByListener {
		public void onScrollBy(int y);

		public void onScrollFinished(boolean bScrollToTop);
	}

	public void setOnScrollByListener(OnScrollByListener listener) {
		scrollByListener = listener;
	}

	public void setSubScrollView(ScrollView scrollView) {
		this.subScrollView = scrollView;
	}

}
