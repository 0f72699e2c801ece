/*
 * Shows a centred indeterminate spinner only while setStatus receives STATUS_LOADING; any other
 * status, hide() and a newly built view leave it GONE.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/** A small spinner over a picture that is still loading: shown for STATUS_LOADING, else hidden. */
public class LoadingSmallView extends FrameLayout implements LoadingStatus {

    public LoadingSmallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ProgressBar bar = new ProgressBar(context);
        bar.setIndeterminate(true);
        // 36 dp converted to pixels and truncated: 72 px at density 2, 54 px at density 1.5.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        addView(bar, new LayoutParams(size, size, Gravity.CENTER));
        setVisibility(GONE);
    }

    public void setStatus(int status) {
        setVisibility(status == STATUS_LOADING ? VISIBLE : GONE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
