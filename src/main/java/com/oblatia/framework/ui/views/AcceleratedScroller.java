/*
 * Makes every scroll started through it last scrollDuration milliseconds, 250 unless changed,
 * whatever duration the caller asks for.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/** A Scroller whose scrolls all take one set duration, e.g. a quick page turn. */
public class AcceleratedScroller extends Scroller {

    private int scrollDuration = 250;

    public AcceleratedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDuration(int scrollDuration) {
        this.scrollDuration = scrollDuration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The caller's duration is dropped: a request for 600 ms still runs for scrollDuration.
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
}
