// Stand-in for the in-house animation package lib.compat.animation, which no registry serves: a
// float animator over android.animation.ValueAnimator with only the members the app calls.
package lib.compat.animation;

import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

public class FloatAnimator {

    public interface AnimatorUpdateListener {
        void onAnimationUpdate(FloatAnimator animation);
    }

    private final ValueAnimator animator;

    private FloatAnimator(ValueAnimator animator) {
        this.animator = animator;
    }

    public static FloatAnimator ofFloat(float... values) {
        return new FloatAnimator(ValueAnimator.ofFloat(values));
    }

    public void addUpdateListener(final AnimatorUpdateListener listener) {
        animator.addUpdateListener(a -> listener.onAnimationUpdate(this));
    }

    public Object getAnimatedValue() {
        return animator.getAnimatedValue();
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    public FloatAnimator setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    public void start() {
        animator.start();
    }

    public void cancel() {
        animator.cancel();
    }
}
