/*
 * A horizontally paged container. One finger drags scrollX within minScrollX..maxScrollX, and on
 * release scrollToPage snaps to the previous, next or current page, each pageWidth wide. Both
 * Scrollers feed computeScroll: flingScroller runs the horizontal snaps and setCurrentItem, and
 * scroller runs the vertical jumps. currentPosition is the page index and every snap target is
 * currentPosition times pageWidth; until setScrollRangeX widens the range from 0..0, only page 0
 * passes the range checks. A PageListener hears each snap and, half a second after a fling settles
 * exactly on an edge, the first or last page.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;

/**
 * 
 * @description 日历中间部分横向滚动
 * 
 */
public class CalendarContentScrollerView extends LinearLayout {

	private final String TAG = "CalendarContentScrollerView";

	/**
	 * Runs horizontal page snaps with an accelerating interpolator and a set duration of 250;
	 * ACTION_DOWN aborts it, so a finger stops a snap in place.
	 */
	private AcceleratedScroller flingScroller;
	/**
	 * Default Scroller used only for vertical jumps.
	 */
	private Scroller scroller;
	/**
	 * Both constructors replace this with the display width, so one page is one screen wide.
	 */
	private int pageWidth = 720; // 屏幕宽度

	/**
	 * Bounds are in scroll pixels, not pages; e.g. five pages on a 720-wide screen would span 0 to
	 * 2880.
	 */
	private int minScrollX; // 滑动范围最左
	private int maxScrollX;// 滑动范围最右
	private int minScrollY; // 滑动范围最上
	private int maxScrollY;// 滑动范围最下

	private PageListener pageListener;

	/**
	 * Cleared while flingScroller is animating and set once it stops, so the idle branch in
	 * computeScroll runs once per settle.
	 */
	private boolean scrollFinished = false;

	private ScrollView subScrollView;// 子滚动视图
	private boolean touchEnabled = true;

	private int currentPosition = 0;

	public CalendarContentScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		flingScroller = new AcceleratedScroller(context, new AccelerateInterpolator());
		flingScroller.setScrollDuration(250);
		pageWidth = DeviceUtils2.getDisplayWidth(context);
	}

	public CalendarContentScrollerView(Context context) {
		super(context);
		scroller = new Scroller(context);
		flingScroller = new AcceleratedScroller(context, new AccelerateInterpolator());
		flingScroller.setScrollDuration(250);
		pageWidth = DeviceUtils2.getDisplayWidth(context);
	}

	@Override
	public void computeScroll() {
		// While the fling runs, each frame scrolls to its current position and requests another
		// computeScroll through postInvalidate.
		if (flingScroller.computeScrollOffset()) {
			scrollFinished = false;
			scrollTo(flingScroller.getCurrX(), flingScroller.getCurrY());
			postInvalidate();
		} else if (!scrollFinished) {
			scrollFinished = true;
			// A check is posted once each time the fling becomes idle. It reports an edge page
			// only when scrollX equals minScrollX or maxScrollX exactly.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() { // 延迟500毫秒后，停在边界页时通知监听
						@Override
						public void run() {

							if (pageListener != null) {
								// The comparison is exact, so a snap that ended between pages or
								// was aborted partway reports nothing.
								int currentX = getScrollX();
								if (currentX == minScrollX) {
									LogUtils.log("prelaod first");
									pageListener.onFirstPage();
								} else if (currentX == maxScrollX) {
									LogUtils.log("preload end");
									pageListener.onLastPage();
								}
							}
						}
					}, 500);

		}
		// The vertical scroller runs independently and can animate in the same frames as a
		// horizontal snap.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	public boolean isAtTop() {
		return getScrollY() == 0;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Logs only; every event is dispatched normally.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			LogUtils.log("dispatchTouchEvent  ACTION_DOWN getScrollX():" + getScrollX());
			break;
		case MotionEvent.ACTION_MOVE:
			LogUtils.log("dispatchTouchEvent ACTION_MOVE getScrollX():" + getScrollX());
			break;
		case MotionEvent.ACTION_UP:
			LogUtils.log("dispatchTouchEvent  ACTION_UP getScrollX():" + getScrollX());
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public boolean isScrollFinished() {
		if (flingScroller.isFinished() && scroller.isFinished()) {
			return true;
		}
		return false;
	}

	/**
	 * 滚动至相邻页面，超出范围时回到当前页
	 * 
	 * @param bScrollToLeft false 滚动到前一页，true 滚动到后一页
	 */
	public void scrollToPage(boolean bScrollToLeft) {
		// The target is the boundary one page away from currentPosition. If it lies outside
		// minScrollX..maxScrollX, the view snaps back to the current page and currentPosition is
		// unchanged. E.g. pageWidth 720, position 2, scrollX 1600, moving forward targets 2160 and
		// animates by 560.
		int scrollFinalX;
		if (!bScrollToLeft) { // 向左滑动
			scrollFinalX = (currentPosition - 1) * pageWidth;
			int mo = getScrollX() % pageWidth;
			if (scrollFinalX >= minScrollX && scrollFinalX <= maxScrollX) {
				int chaX = (currentPosition - 1) * pageWidth - getScrollX();
				flingScroller.startScroll(getScrollX(), getScrollY(), chaX, 0);
				invalidate();
				currentPosition--;
			} else {
				int chaX = currentPosition * pageWidth - getScrollX();
				flingScroller.startScroll(getScrollX(), getScrollY(), chaX, 0);
				invalidate();
				LogUtils.log("-->scrollToDesnaption  bScrollToLeft intercept scrollFinalX:" + scrollFinalX + "-->mCurrentPostion:" + currentPosition + "-->mMinScrollX:" + minScrollX
						+ "-->mMaxScrollX:" + maxScrollX);

			}

		} else { // 向右滑动
			scrollFinalX = (currentPosition + 1) * pageWidth;
			if (scrollFinalX >= minScrollX && scrollFinalX <= maxScrollX) {
				int chaX = (currentPosition + 1) * pageWidth - getScrollX();
				flingScroller.startScroll(getScrollX(), getScrollY(), chaX, 0);
				invalidate();
				currentPosition++;
			} else {
				int chaX = currentPosition * pageWidth - getScrollX();
				flingScroller.startScroll(getScrollX(), getScrollY(), chaX, 0);
				invalidate();
				LogUtils.log("-->scrollToDesnaption  bScrollToRight intercept scrollFinalX:" + scrollFinalX + "mCurrentPostion:" + currentPosition + "-->mMinScrollX:" + minScrollX
						+ "-->mMaxScrollX:" + maxScrollX);

			}
		}
		// onPageChanged fires after every call, including snap-backs where currentPosition did not
		// change.
		if (pageListener != null) {
			pageListener.onPageChanged();
		}
		LogUtils.log("------->scrollToDesnaption mCurrentPostion:" + currentPosition + "-->bScrollToLeft:" + bScrollToLeft);
	}

	/**
	 * 滚动至页面的最顶部或者最底部
	 * 
	 * @param bScrollToUp false 滚动到最上，true 滚动到最下
	 */
	public void scrollToVerticalEdge(boolean bScrollToUp) {
		if (!bScrollToUp) { // 向上滚动
			int chaY;
			// Animates straight to minScrollY or maxScrollY on the vertical scroller.
			chaY = minScrollY - getScrollY();
			scroller.startScroll(getScrollX(), getScrollY(), 0, chaY);
			invalidate();
		} else {// 向下滚动
			int chaY;
			chaY = maxScrollY - getScrollY();
			scroller.startScroll(getScrollX(), getScrollY(), 0, chaY);
			invalidate();
		}
	}

	// 当前点选的是哪个
	public int getCurrentSelectedItem() {
		return currentPosition;
	}

	public void scrollVerticallyBy(int chaY) {
		int scrollY = getScrollY() + chaY;
		LogUtils.log("-->getScrollY:" + getScrollY() + "-->deltaY:" + chaY + "\u2500>scrollY:" + scrollY + "-->mMinScrollY:" + minScrollY + "-->mMaxScrollY:" + maxScrollY);
		// A step that would leave minScrollY..maxScrollY is dropped whole rather than clamped,
		// e.g. scrollY 90 with max 100 and a delta of 20 does not move at all.
		if (scrollY >= minScrollY && scrollY <= maxScrollY) {
			scrollBy(0, chaY);
		}
	}

	public void setScrollRangeX(int min, int max) {
		minScrollX = min;
		maxScrollX = max;
		LogUtils.log("-->setScrollRangeX minScrollX:" + minScrollX + "-->mMaxScrollX:" + maxScrollX + "-->scrollRange:" + (max - min));
	}

	/**
	 * Takes the maximum first, then the minimum.
	 */
	public void setScrollRangeY(int max, int min) {
		maxScrollY = max;
		minScrollY = min;
	}

	/**
	 * 滚动到指定那一页
	 * 
	 * @param pos
	 * @param smooth 是否允许平滑滚动
	 */
	public void setCurrentItem(int pos, boolean smooth) {
		// Negative positions are ignored; currentPosition is set before scrolling, and neither
		// path checks the scroll range.
		if (pos < 0) {
			return;
		}
		try {
			currentPosition = pos;
			if (smooth) {
				int dx = pos * pageWidth - getScrollX();
				flingScroller.startScroll(getScrollX(), getScrollY(), dx, 0);
				invalidate();
			} else {
				scrollTo(pos * pageWidth, getScrollY());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as setCurrentItem but accepts any pos, negative included.
	 */
	public void setCurrentItemSafe(int pos, boolean smooth) {
		try {
			currentPosition = pos;
			if (smooth) {
				int dx = pos * pageWidth - getScrollX();
				flingScroller.startScroll(getScrollX(), getScrollY(), dx, 0);
				invalidate();
			} else {
				scrollTo(pos * pageWidth, getScrollY());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int downRawX = 0, lastRawX = 0, lastRawY = 0;

	/**
	 * Hold the last move's step rather than the total drag; ACTION_UP reads chaX to choose a
	 * direction.
	 */
	private int chaX = 0, chaY = 0;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downRawX = (int) ev.getRawX();
			LogUtils.log("onInterceptTouchEvent  ACTION_DOWN getScrollX():" + getScrollX());
			// 横向滚动
			if (flingScroller != null && !flingScroller.isFinished()) {
				flingScroller.abortAnimation();
			}

			// The down position is recorded here as well as in onTouchEvent, while interception
			// itself is left to the default.
			lastRawX = (int) ev.getRawX();
			lastRawY = (int) ev.getRawY();
			chaX = 0;
			chaY = 0;

			break;
		case MotionEvent.ACTION_UP:
			LogUtils.log("onInterceptTouchEvent  ACTION_UP getScrollX():" + getScrollX());
			break;

		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// 横向滚动
				if (flingScroller != null && !flingScroller.isFinished()) {
					flingScroller.abortAnimation();
				}

				lastRawX = (int) ev.getRawX();
				lastRawY = (int) ev.getRawY();
				chaX = 0;
				chaY = 0;
				LogUtils.log("------->onTouchEvent ACTION_DOWN->y:" + lastRawY);
				break;
			case MotionEvent.ACTION_MOVE:
				int currentRawX, currenRawY;
				currentRawX = (int) ev.getRawX();
				chaX = currentRawX - lastRawX;

				currenRawY = (int) ev.getRawY();
				chaY = currenRawY - lastRawY;

				// 横向滚动
				int scrollFinalX = getScrollX() - chaX;

				LogUtils.log("------->onTouchEvent ACTION_MOVE chaX:" + chaX + "-->chaY:" + chaY + "-->getScrollX():" + getScrollX() + "-->scrollFinalX:" + scrollFinalX + "-->mMinScrollX:"
						+ minScrollX + "-->mMaxScrollX:" + maxScrollX + "-->mCurrentPostion:" + currentPosition);

				// A move that would pass either bound is dropped whole, so dragging stops short of
				// the edge; e.g. scrollX 10, min 0 and a finger step of +20 give -10, which is
				// ignored.
				if (scrollFinalX >= minScrollX && scrollFinalX <= maxScrollX) {

					scrollBy(-chaX, 0);
				}

				lastRawX = currentRawX;

				lastRawY = currenRawY;

				break;

			case MotionEvent.ACTION_UP:

				/** horizontal */
				boolean bScrollToLeft = false; // 是否向左滑动
				lastRawX = 0;
				lastRawY = 0;
				int mo = getScrollX() % pageWidth;
				LogUtils.log("------->onTouchEvent ACTION_UP chaX:" + chaX + "-->mo:" + mo + "->getScrollX:" + getScrollX());
				// 滑动了或者停在两页之间时，滚动到相应页面
				if (chaX != 0 || (getScrollX() % pageWidth != 0)) {
					bScrollToLeft = chaX > 0 ? false : true;
					scrollToPage(bScrollToLeft);
				}

				chaX = 0;
				chaY = 0;

				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onTouchEvent(ev);
	}

	public void setOnPageListenr(PageListener listenr) {
		pageListener = listenr;
	}

	/**
	 * onFirstPage and onLastPage come from the delayed edge check in computeScroll; onPageChanged
	 * comes from each scrollToPage call.
	 */
	public interface PageListener {
		void onFirstPage();

		void onLastPage();

		void onPageChanged();
	}

	public void setSubScrollView(ScrollView subScrollView) {
		this.subScrollView = subScrollView;
	}

	public void setTouchEnable(boolean enable) {
		touchEnabled = enable;
	}
}
