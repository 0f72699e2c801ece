/*
 * Base for animations built as an AnimatorSet on one view. Subclasses add their animators to the
 * set in buildAnimation, which prepare calls after resetting the view. start applies the stored
 * duration to the set and starts it. restart replaces the set with a clone before starting again,
 * so the set that getAnimatorSet returns can change.
 */
package com.oblatia.yunqi.base.third.anim_yoyo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Interpolator;

public abstract class BaseAnimator {

    public static final long DEFAULT_DURATION = 1000;
    /**
     * Kept apart from the set and pushed to it in start, so setDuration takes effect at the next
     * start or restart.
     */
    private long duration = DEFAULT_DURATION;
    private AnimatorSet animatorSet;

    public BaseAnimator() {
        animatorSet = new AnimatorSet();
    }

    protected abstract void buildAnimation(View view);

    public BaseAnimator addListener(Animator.AnimatorListener listener) {
        animatorSet.addListener(listener);
        return this;
    }

    public void play() {
        start();
    }

    public void cancel() {
        animatorSet.cancel();
    }

    public AnimatorSet getAnimatorSet() {
        return this.animatorSet;
    }

    public long getDuration() {
        return this.duration;
    }

    public long getStartDelay() {
        return animatorSet.getStartDelay();
    }

    public boolean isRunning() {
        return animatorSet.isRunning();
    }

    public boolean isStarted() {
        return animatorSet.isStarted();
    }

    public void removeAllListeners() {
        animatorSet.removeAllListeners();
    }

    public void removeListener(Animator.AnimatorListener listener) {
        animatorSet.removeListener(listener);
    }

    public void resetView(View view) {
        ViewCompat.setAlpha(view, 1.0F);
        ViewCompat.setScaleX(view, 1.0F);
        ViewCompat.setScaleY(view, 1.0F);
        ViewCompat.setTranslationX(view, 0.0F);
        ViewCompat.setTranslationY(view, 0.0F);
        ViewCompat.setRotation(view, 0.0F);
        ViewCompat.setRotationY(view, 0.0F);
        ViewCompat.setRotationX(view, 0.0F);
    }

    public void restart() {
        // The clone keeps the children, listeners and timing, so the animation runs again from the
        // beginning. The old set is no longer referenced here.
        this.animatorSet = animatorSet.clone();
        start();
    }

    public BaseAnimator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public BaseAnimator setInterpolator(Interpolator interpolator) {
        animatorSet.setInterpolator(interpolator);
        return this;
    }

    public BaseAnimator setStartDelay(long delay) {
        getAnimatorSet().setStartDelay(delay);
        return this;
    }

    /**
     * Resetting first means each play starts from alpha 1, scale 1 and no translation or rotation.
     */
    public BaseAnimator prepare(View target) {
        resetView(target);
        buildAnimation(target);
        return this;
    }

    public void start() {
        animatorSet.setDuration(duration);
        animatorSet.start();
    }
}
