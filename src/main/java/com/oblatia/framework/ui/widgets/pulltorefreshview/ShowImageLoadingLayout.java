/*
 * A header with one image that turns with the pull, spins while refreshing, and returns upright
 * when idle.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

import com.oblatia.framework.ui.R;

/** A header showing the pull image, turning while the page refreshes. */
public class ShowImageLoadingLayout extends LoadingLayout {

    private final ImageView imageView;

    public ShowImageLoadingLayout(Context context) {
        super(context);
        // A 32dp square image with half that as top and bottom padding; at density 2 that is 64 px
        // of image plus 64 px of padding.
        int size = (int) (32 * getResources().getDisplayMetrics().density);
        int padding = size / 2;
        setPadding(0, padding, 0, padding);
        imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.pull_to_refresh_image);
        addView(imageView, new LayoutParams(size, size, Gravity.CENTER));
    }

    @Override
    public void onScroll(int scrollDistance) {
        // One degree per pixel pulled, so 90 px gives a quarter turn.
        imageView.setRotation(scrollDistance);
    }

    @Override
    public void onRefreshStart() {
        // 20 turns over 20 s, one per second; onIdle cancels it.
        imageView.animate().rotationBy(360f * 20).setDuration(20000).start();
    }

    @Override
    public void onIdle() {
        imageView.animate().cancel();
        imageView.setRotation(0);
    }
}
