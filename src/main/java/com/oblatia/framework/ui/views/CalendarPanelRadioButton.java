/*
 * A text view that works as one half of a two-state toggle. It holds a checked flag that only
 * outside callers change, and on each touch-down it tells a registered listener before the normal
 * text-view touch handling runs.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class CalendarPanelRadioButton extends TextView {
	/**
	 * Touch never changes this flag. Callers such as the group's checkLeft or checkRight set it
	 * instead.
	 */
	private boolean checked = false;
	private OnRadioButtonClickListener clickListener;
    public CalendarPanelRadioButton(Context context) {
        super(context);
    }
    
    public CalendarPanelRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public boolean isChecked() {
        return this.checked;
    }

    private final String layoutName = "CalendarPanelLinearLayout";

    @Override
    public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
            // This fires on the press, not on release, so the listener runs even if the finger
            // then slides off.
            case MotionEvent.ACTION_DOWN:
                if (this.clickListener != null) {
                    this.clickListener.onClick(this);
                }
                break;
        }
        return super.onTouchEvent(event);
    }
    
    public void setIsChecked(boolean checked) {
        this.checked = checked;
    }

    public void setOnRadioButtonClickListener(OnRadioButtonClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnRadioButtonClickListener {
        public void onClick(View v);
    }

	
}
