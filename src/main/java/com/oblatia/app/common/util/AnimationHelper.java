/*
 * Holds an empty AnimationListener that callers subclass to override only the callbacks they need,
 * leaving the other ones as no-ops.
 */
package com.oblatia.app.common.util;

import android.view.animation.Animation;

public class AnimationHelper {

    /**
     * An AnimationListener whose methods do nothing unless overridden.
     */
    public static class SimpleAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    }
}
