/*
 * Pulses an activity's status bar colour between two shades until stopped; startAnimation makes
 * the bar translucent and owns a single animator that stopAnimation winds down and drops.
 */
package com.quavolix.android.react.debug;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;

import com.oblatia.framework.ui.statusbar.StatusBarManager;

/**
 * StatusBar动画
 */
public class StatusBarAnimator {
    private ValueAnimator animator;

    public void startAnimation(final Activity activity) {
        StatusBarManager.getInstance().setTranslucentStatusBar(activity, true);
        // Only the green channel moves, from 200 to 255, with red fixed at 0xff and blue at 0x05;
        // halfway through a pass it is about 227, giving Color.rgb(255, 227, 5).
        animator = ValueAnimator.ofInt(200, 255);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (int) animation.getAnimatedValue();
                int color = Color.rgb(0xff, curValue, 0x05);
                StatusBarManager.getInstance().setStatusBarColor(activity, color);
            }
        });
        animator.setDuration(1500);
        // With INFINITE repeats in REVERSE mode, each 1500 ms pass runs up and then back down,
        // until stopAnimation is called.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            // A repeat count of 0 and no listeners mean no further colour changes; a second call
            // finds animator null and does nothing.
            animator.setRepeatCount(0);
            animator.removeAllUpdateListeners();
            animator = null;
        }
    }


}
