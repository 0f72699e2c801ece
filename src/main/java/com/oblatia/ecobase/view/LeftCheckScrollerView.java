/*
 * A horizontal two-pane layout that moves between its panes by scrolling its content. Subclasses
 * supply both views and their widths; the constructor adds them and starts at scrollX equal to the
 * left width, which moves the left pane out of view. openLeft and closeLeft animate between that
 * offset and 0 through a Scroller that computeScroll advances.
 */
package com.oblatia.ecobase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.oblatia.sdk.core.ScreenUtils;

public abstract class LeftCheckScrollerView extends LinearLayout {

	public abstract View getLeftView();

	public abstract int getLeftWidth();

	public abstract View getRightView();

	public abstract int getRightWidth();

	private Scroller scroller;

	public LeftCheckScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		// The abstract getters run inside the super constructor chain, so subclass fields assigned
		// in the subclass's own constructor are not yet set when they are called.
		addChildViews();
	}

	public LeftCheckScrollerView(Context context) {
		super(context);
		scroller = new Scroller(context);
		addChildViews();
	}

	private void addChildViews() {
		try {
			View leftLayout = getLeftView();
			View rightLayout = getRightView();
			this.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams leftParams = new LinearLayout.LayoutParams(
					getLeftWidth(), LayoutParams.MATCH_PARENT);
			leftParams.gravity = Gravity.CENTER;
			this.addView(leftLayout, leftParams);
			LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(
					getRightWidth(), LayoutParams.WRAP_CONTENT);
			rightParams.gravity = Gravity.CENTER;
			// The right pane's height is fixed at 135 dp, which replaces the WRAP_CONTENT passed
			// just above.
			rightParams.height = ScreenUtils.dp2px(getContext(), 135.0F);
			this.addView(rightLayout, rightParams);
			this.scrollTo(getLeftWidth(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 用动画的方式从起点滚动到左侧宽度处
	 */
	public void openLeft(int time) {
		// Animates scrollX from 0 up to the left width over the given time.
		scroller.startScroll(0, 0, getLeftWidth(), 0, time);
		invalidate();
	}
	
	/**
	 * 直接滚动到左侧宽度处(无动画)
	 */
	public void resetToLeft(){
		this.scrollTo(getLeftWidth(), 0);
	}

	/**
	 * 用动画的方式从左侧宽度处滚回起点
	 */
	public void closeLeft(int time) {
		scroller.startScroll(getLeftWidth(), 0, -getLeftWidth(), 0, time);
		invalidate();
	}

	@Override
	public void computeScroll() {
		// While the Scroller runs, each frame copies its position into the scroll and redraws, and
		// the redraw calls computeScroll again until the scroll finishes.
		if (scroller.computeScrollOffset()) {
			this.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			this.postInvalidate();
		}
		super.computeScroll();
	}

	/**
	 * 直接滚回起点(无动画)
	 */
	public void resetToRight() {
		this.scrollTo(0, 0);
	}

}
