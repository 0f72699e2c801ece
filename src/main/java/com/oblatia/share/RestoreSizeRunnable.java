/*
 * Puts the listener's saved background back on the view and writes the view's current width and
 * height into its layout params. Those params are applied on a later layout pass.
 */
package com.oblatia.share;

import android.view.View;
import android.view.ViewGroup;

class RestoreSizeRunnable implements Runnable {
    final BackgroundRestoreListener listener;

    RestoreSizeRunnable(BackgroundRestoreListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.view != null) {

            // The size is read before the background is restored, so the recorded values are the
            // ones laid out without it.
            int width = listener.view.getWidth();
            int height = listener.view.getHeight();

            listener.view.setBackground(listener.background);

            ViewGroup.LayoutParams layoutParams = listener.view.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = height;
        }
    }
}
