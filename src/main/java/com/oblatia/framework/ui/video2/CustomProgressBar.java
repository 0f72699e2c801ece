/*
 * A horizontal-style progress bar that reports its own visibility changes to one listener.
 */
package com.oblatia.framework.ui.video2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The thin play-progress bar at a video's foot; tells its listener when it is shown or hidden.
 */
public class CustomProgressBar extends ProgressBar {
    private OnVisibilityListener visibilityListener;

    public interface OnVisibilityListener {
        void onProgressBarVisibilityChanged(int visibility);
    }

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        // Defaults to the platform horizontal progress style, so the bar draws as a line rather
        // than a spinner.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public CustomProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnVisibilityListener(OnVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // onVisibilityChanged also fires when an ancestor is shown or hidden; only changes to this
        // bar itself reach the listener, with the bar's new visibility.
        if (changedView == this && visibilityListener != null) {
            visibilityListener.onProgressBarVisibilityChanged(visibility);
        }
    }
}
