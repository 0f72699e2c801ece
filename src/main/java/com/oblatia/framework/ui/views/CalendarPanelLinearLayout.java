/*
 * Turns vertical touch drags into SlideListener calls. Each move reports the raw-Y step since the
 * previous move. On release, the sign of the total from down to up picks onSlideUp or onSlideDown,
 * and nothing is sent for zero movement. Every touch event is consumed.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.oblatia.sdk.core.LogUtils;

/**
 * 日历上下滑动的控制
 * 
 */
public class CalendarPanelLinearLayout extends LinearLayout {

	private final String TAG = "CalendarPanelLinearLayout";

	private float previousY = 0, currentY = 0; // 初始点
	private float upY = 0, downY = 0; // 抬起点
	private boolean slidingUp = false; // 是否相上滑动
	private boolean skipSlide = false; // 如果两次坐标相同，直接取消上一次的滑动
	private SlideListener slideListener;

	public CalendarPanelLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				LogUtils.log("-------------->onTouchEvent ACTION_DOWN");
				previousY = ev.getRawY();
				downY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				currentY = ev.getRawY();
				// previousY advances after each reported step, so the steps add up to the whole
				// drag, e.g. 300 then 280 then 250 gives -20 and then -30.
				float chaY = currentY - previousY;
				LogUtils.log("-------------->onTouchEvent ACTION_MOVE----->滑动距离为:" + chaY);
				if (slideListener != null) {
					previousY = currentY;
					slideListener.onSlideMove((int) chaY); // 滑动的距离
				}
				break;
			case MotionEvent.ACTION_UP:
				upY = ev.getRawY();
				chaY = upY - downY;
				// A negative total means the finger moved up the screen, since raw Y grows
				// downward.
				if (chaY < 0) {
					LogUtils.log("-------------->onTouchEvent ACTION_UP 滑动方向为上");
					slidingUp = true;
				} else if (chaY > 0) {
					LogUtils.log("-------------->onTouchEvent ACTION_UP 滑动方向为下");
					slidingUp = false; // 向下滑动
				} else { // 如果两次坐标相同，直接取消上一次的滑动
					LogUtils.log("-------------->onTouchEvent ACTION_UP 没有滑动");
					skipSlide = true;
				}
				// 初始化状态
				previousY = downY = currentY = upY = 0;
				if (skipSlide) {
					skipSlide = false;
				} else {
					if (slidingUp) {
						LogUtils.log("-------------->向上滑动");
						if (slideListener != null) {
							slideListener.onSlideUp();
						}
					} else {
						LogUtils.log("-------------->向下滑动");
						if (slideListener != null) {
							slideListener.onSlideDown();
						}
					}
				}
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Always true, so this layout keeps receiving the rest of any gesture whose down reaches
		// it.
		return true;
	}

	public void setonEventListener(SlideListener listener) {
		slideListener = listener;
	}

	public interface SlideListener {
		public void onSlideUp();

		public void onSlideDown();

		public void onSlideMove(int ySlideDistance);
	}
}
