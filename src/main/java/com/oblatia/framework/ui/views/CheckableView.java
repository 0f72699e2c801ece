/*
 * An image view with a checked flag that measures itself as a square. The side defaults to one
 * third of the display width. setChecked notifies a listener and redraws, while
 * setCheckedWithoutNotify only redraws.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;

import com.oblatia.sdk.common.image.LoaderImageView;

public class CheckableView extends LoaderImageView {

	protected int viewSize;

	protected boolean checked = false;
	protected OnCheckedChangeListener checkedChangeListener;

	public CheckableView(Context context) {
		super(context);
		initViewSize();
	}

	public CheckableView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViewSize();
	}

	public CheckableView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViewSize();
	}

	public boolean getChecked() {
		return this.checked;
	}

	protected void initViewSize() {
		WindowManager windowManager = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();

		// Example: on a display 1080 px wide, each view is 360 px square.
		viewSize = display.getWidth() / 3;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The parent's constraints are ignored, and both sides are forced to exactly viewSize.
		super.onMeasure(MeasureSpec.makeMeasureSpec(viewSize, MeasureSpec.EXACTLY),
						MeasureSpec.makeMeasureSpec(viewSize, MeasureSpec.EXACTLY));
	}

	public void setChecked(boolean value) {
		this.checked = value;
		// The listener is called even when the value does not change.
		if (this.checkedChangeListener != null) this.checkedChangeListener.onCheckedChanged(value);
		this.invalidate();
	}

	public void setCheckedWithoutNotify(boolean value) {
		this.checked = value;
		this.invalidate();
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		this.checkedChangeListener = listener;
	}

	/**
	 * The new size takes effect at the next measure pass, since no new layout is requested here.
	 */
	public void setViewSize(int size) {
		this.viewSize = size;
	}

	public static interface OnCheckedChangeListener {
		void onCheckedChanged(boolean isChecked);
	}
}
