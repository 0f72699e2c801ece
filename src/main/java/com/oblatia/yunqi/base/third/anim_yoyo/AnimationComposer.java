/*
 * Sets up a BaseAnimator fluently and plays it on a view. A Builder, made from an animator or a
 * Techniques value, collects duration, delay, interpolator, pivots, repeat count and listeners.
 * playOn copies these into a composer, which prepares the animator on the target, sets the pivots,
 * applies the timing, attaches the listeners and starts it. The returned AnimationHandle wraps the
 * same animator, so callers can query, cancel or reset it. Repeats come from a listener that
 * restarts the animator at each end; it shares the composer's repeat and repeatCount fields.
 */
package com.oblatia.yunqi.base.third.anim_yoyo;

import android.animation.Animator;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AnimationComposer {

    /**
     * Marker for an unset pivot; prepareAndPlay then centres that axis on the view's measured
     * size.
     */
    public static final float UNSET_PIVOT = Float.MAX_VALUE;
    /**
     * Repeat value for endless looping; setRepeat and the repeat listener check this same -1.
     */
    public static final int INFINITE = -1;
    private static final long DEFAULT_DURATION_MS = 1000L;
    private static final long DEFAULT_DELAY = 0L;
    private BaseAnimator animator;
    private Interpolator interpolator;
    private List<Animator.AnimatorListener> listeners;
    private long delay;
    private long duration;
    private boolean repeat;
    private long repeatCount;
    private View target;
    private float pivotX;
    private float pivotY;

    private AnimationComposer(Builder builder) {
        animator = builder.animator;
        delay = builder.delay;
        duration = builder.duration;
        repeat = builder.repeat;
        repeatCount = builder.repeatCount;
        interpolator = builder.interpolator;
        pivotX = builder.pivotX;
        pivotY = builder.pivotY;
        listeners = builder.listeners;
        target = builder.target;
    }

    public static Builder withAnimator(BaseAnimator animator) {
        return new Builder(animator);
    }

    public static Builder with(Techniques technique) {
        return new Builder(technique);
    }

    private BaseAnimator prepareAndPlay() {
        animator.prepare(target);

        // Example: a view measured at 200 by 80 pixels with no pivot set gets the pivot (100, 40).
        // Before measurement both sizes are 0, so the pivot ends up at 0.
        if (pivotX == UNSET_PIVOT) {
            ViewCompat.setPivotX(target, (float) target.getMeasuredWidth() / 2.0F);
        } else {
            target.setPivotX(pivotX);
        }

        if (pivotY == UNSET_PIVOT) {
            ViewCompat.setPivotY(target, (float) target.getMeasuredHeight() / 2.0F);
        } else {
            target.setPivotY(pivotY);
        }

        // The duration is only stored here; it is applied to the set when play starts it.
        animator.setDuration(duration).setInterpolator(interpolator).setStartDelay(delay);
        if (listeners.size() > 0) {
            Iterator<Animator.AnimatorListener> iterator = listeners.iterator();

            while (iterator.hasNext()) {
                Animator.AnimatorListener listener = iterator.next();
                animator.addListener(listener);
            }
        }

        // Restarts the animation on end until the requested repeat count is reached (-1 repeats forever).
        if (repeat) {
            // startCount lives in this listener. A cloned Android AnimatorSet carries the same
            // listener, so the count keeps going across restarts.
            animator.addListener(new Animator.AnimatorListener() {
                private long startCount = 0L;

                // Android calls onAnimationEnd after a cancel, so clearing repeat here stops that
                // end from restarting the animation.
                public void onAnimationCancel(Animator animation) {
                    repeatCount = 0L;
                    repeat = false;
                }

                public void onAnimationEnd(Animator animation) {
                    if (!repeat) {
                        return;
                    }

                    // repeatCount is the total number of plays. With setRepeat(2), the first start
                    // makes startCount 1 and the end restarts because 1 < 2; the second start
                    // makes it 2 and the next end stops. With -1 it restarts at every end until
                    // cancelled.
                    if (repeatCount == -1L || startCount < repeatCount) {
                        animator.restart();
                    }
                }

                public void onAnimationRepeat(Animator animation) {
                }

                public void onAnimationStart(Animator animation) {
                    ++startCount;
                }
            });
        }

        animator.play();
        return animator;
    }

    /**
     * Works on the composer's BaseAnimator. restart swaps that animator's inner set, and cancel
     * still reaches whichever set is current.
     */
    public static final class AnimationHandle {
        private BaseAnimator animator;
        private View target;

        public boolean isRunning() {
            return animator.isRunning();
        }

        public boolean hasStarted() {
            return animator.isStarted();
        }

        public void stopAndReset() {
            stop(true);
        }

        public void stop(boolean reset) {
            animator.cancel();
            // Reset puts alpha, scale, translation and rotation back to their defaults; without it
            // the view stays where the cancel left it.
            if (reset) {
                animator.resetView(target);
            }
        }

        private AnimationHandle(BaseAnimator animator, View target) {
            this.target = target;
            this.animator = animator;
        }
    }

    public static final class Builder {
        private BaseAnimator animator;
        private View target;
        private List<Animator.AnimatorListener> listeners;
        private long duration;
        private long delay;
        private boolean repeat;
        private long repeatCount;
        private Interpolator interpolator;
        private float pivotX;
        private float pivotY;

        public Builder setDelay(long delay) {
            this.delay = delay;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public Builder setInterpolator(Interpolator interpolator) {
            this.interpolator = interpolator;
            return this;
        }

        /**
         * Each on* method wraps the callback in a listener that overrides just one event.
         * Listeners are attached in the order they were added, before the repeat listener.
         */
        public Builder onCancel(final AnimatorCallback callback) {
            listeners.add(new AnimationComposer.EmptyAnimatorListener() {
                public void onAnimationCancel(Animator animator) {
                    callback.onAnimate(animator);
                }
            });
            return this;
        }
        public Builder onEnd(final AnimatorCallback callback) {
            listeners.add(new AnimationComposer.EmptyAnimatorListener() {
                public void onAnimationEnd(Animator animator) {
                    callback.onAnimate(animator);
                }
            });
            return this;
        }

        public Builder onRepeat(final AnimatorCallback callback) {
            listeners.add(new AnimationComposer.EmptyAnimatorListener() {
                public void onAnimationRepeat(Animator animator) {
                    callback.onAnimate(animator);
                }
            });
            return this;
        }

        public Builder onStart(final AnimatorCallback callback) {
            listeners.add(new AnimationComposer.EmptyAnimatorListener() {
                public void onAnimationStart(Animator animator) {
                    callback.onAnimate(animator);
                }
            });
            return this;
        }

        public Builder setPivot(float pivotX, float pivotY) {
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            return this;
        }

        public Builder setPivotX(float pivotX) {
            this.pivotX = pivotX;
            return this;
        }

        public Builder setPivotY(float pivotY) {
            this.pivotY = pivotY;
            return this;
        }


        /**
         * Sets the target and plays at once; the handle refers to the animator that was played.
         */
        public AnimationComposer.AnimationHandle playOn(View target) {
            this.target = target;
            BaseAnimator animator = (new AnimationComposer(this)).prepareAndPlay();
            return new AnimationComposer.AnimationHandle(animator, this.target);
        }

        /**
         * 0 turns repeating off, -1 repeats until cancelled, and any value below -1 throws. A
         * positive count is the total number of plays.
         */
        public Builder setRepeat(int count) {
            if (count < -1) {
                throw new RuntimeException("Can not be less than -1, -1 is infinite loop");
            } else {
                this.repeat = count != 0;
                this.repeatCount = count;
                return this;
            }
        }

        public Builder addListener(Animator.AnimatorListener listener) {
            listeners.add(listener);
            return this;
        }


        /**
         * Defaults: 1000 ms duration, no delay, no repeat, and both pivots at UNSET_PIVOT so they
         * centre on the view.
         */
        private Builder(BaseAnimator animator) {
            this.listeners = new ArrayList();
            this.duration = 1000L;
            this.delay = 0L;
            this.repeat = false;
            this.repeatCount = 0L;
            this.pivotX = Float.MAX_VALUE;
            this.pivotY = Float.MAX_VALUE;
            this.animator = animator;
        }

        /**
         * Gets a new animator from the technique, so each builder holds its own instance.
         */
        private Builder(Techniques technique) {
            this.listeners = new ArrayList();
            this.duration = 1000L;
            this.delay = 0L;
            this.repeat = false;
            this.repeatCount = 0L;
            this.pivotX = Float.MAX_VALUE;
            this.pivotY = Float.MAX_VALUE;
            this.animator = technique.getAnimator();
        }
    }

    public interface AnimatorCallback {
        void onAnimate(Animator animator);
    }

    /**
     * Does nothing on any event; it is the base for the single-event listeners that the on*
     * methods build.
     */
    private static class EmptyAnimatorListener implements Animator.AnimatorListener {
        private EmptyAnimatorListener() {
        }

        public void onAnimationCancel(Animator animation) {
        }

        public void onAnimationEnd(Animator animation) {
        }

        public void onAnimationRepeat(Animator animation) {
        }

        public void onAnimationStart(Animator animation) {
        }
    }


}
