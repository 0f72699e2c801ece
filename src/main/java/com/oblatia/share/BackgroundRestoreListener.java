/*
 * A layout listener that waits until its view has a nonzero width, then removes itself. It then
 * posts a RestoreSizeRunnable 100 ms later to put the saved background back.
 */
package com.oblatia.share;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewTreeObserver;

class BackgroundRestoreListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final View view;
    final Drawable background;

    BackgroundRestoreListener(View view, Drawable background) {
        this.view = view;
        this.background = background;
    }

    @Override
    public void onGlobalLayout() {
        int width = view.getWidth();
        // Layout passes that leave the width at zero keep the listener registered, so it runs
        // again on the next pass.
        if (width > 0) {
            ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
            viewTreeObserver.removeOnGlobalLayoutListener(this);
            view.postDelayed(new RestoreSizeRunnable(this), 100);
        }
    }
}
