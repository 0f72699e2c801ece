/*
 * Wraps a platform Animator behind the Animator2 type. The constructor registers one platform
 * listener that re-sends start, end, cancel and repeat to the Animator2 listeners, passing this
 * wrapper as the source. The factories ofFloat and ofInt pick the platform animator, and the
 * Animator2 overrides delegate straight to it. Update listeners are wrapped in platform listeners,
 * and the map keeps each pairing so that removal can find the wrapper that was registered.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.animation.Animator2;

/**
 * An {@link Animator2} backed by a platform animator; {@link #ofFloat} animates a float property
 * of a target, {@link #ofInt} runs through int values that update listeners read. Listeners added
 * here hear the platform animator's events.
 */
public class AnimatorHelper2 extends Animator2 {

    /** Told of each new value of an {@link #ofInt} animation. */
    public interface AnimatorUpdateListener {
        void onAnimationUpdate(AnimatorHelper2 animation);
    }

    /**
     * Package-visible so that AnimatorSet2 can collect the platform animators of the wrappers it
     * plays together.
     */
    final Animator animator;
    /**
     * Maps each caller's listener to the platform listener made for it in addUpdateListener.
     * Without this map, removeUpdateListener would have no handle on the platform object to
     * remove.
     */
    private final Map<AnimatorUpdateListener, ValueAnimator.AnimatorUpdateListener> updateListeners = new HashMap<>();

    /**
     * Package-private, so instances come from ofFloat, ofInt or AnimatorSet2.
     */
    AnimatorHelper2(Animator animator) {
        this.animator = animator;
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                for (AnimatorListener l : listenersCopy()) l.onAnimationStart(AnimatorHelper2.this);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                for (AnimatorListener l : listenersCopy()) l.onAnimationEnd(AnimatorHelper2.this);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                for (AnimatorListener l : listenersCopy()) l.onAnimationCancel(AnimatorHelper2.this);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                for (AnimatorListener l : listenersCopy()) l.onAnimationRepeat(AnimatorHelper2.this);
            }
        });
    }

    public static AnimatorHelper2 ofFloat(Object target, String propertyName, float... values) {
        return new AnimatorHelper2(ObjectAnimator.ofFloat(target, propertyName, values));
    }

    public static AnimatorHelper2 ofInt(int... values) {
        return new AnimatorHelper2(ValueAnimator.ofInt(values));
    }

    public void addUpdateListener(final AnimatorUpdateListener listener) {
        // The wrapper passes this helper, not the platform animation, so the listener reads the
        // value through getAnimatedValue. The cast below needs a ValueAnimator, which ofFloat and
        // ofInt give; on an AnimatorSet2 it throws ClassCastException.
        ValueAnimator.AnimatorUpdateListener platform = animation -> listener.onAnimationUpdate(this);
        updateListeners.put(listener, platform);
        ((ValueAnimator) animator).addUpdateListener(platform);
    }

    public void removeUpdateListener(AnimatorUpdateListener listener) {
        ValueAnimator.AnimatorUpdateListener platform = updateListeners.remove(listener);
        // A listener that was never added, or was already removed, finds no entry and is ignored.
        if (platform != null) {
            ((ValueAnimator) animator).removeUpdateListener(platform);
        }
    }

    public Object getAnimatedValue() {
        return ((ValueAnimator) animator).getAnimatedValue();
    }

    private ArrayList<AnimatorListener> listenersCopy() {
        // Callbacks iterate over a copy, so a listener that adds or removes listeners from inside
        // its callback does not change the loop in progress. A null list yields no calls.
        ArrayList<AnimatorListener> list = getListeners();
        return list == null ? new ArrayList<AnimatorListener>() : new ArrayList<>(list);
    }

    @Override
    public Animator2 setDuration(long duration) {
        animator.setDuration(duration);
        return this;
    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void setInterpolator(Interpolator interpolator) {
        animator.setInterpolator(interpolator);
    }

    @Override
    public void setStartDelay(long startDelay) {
        animator.setStartDelay(startDelay);
    }

    @Override
    public long getStartDelay() {
        return animator.getStartDelay();
    }

    @Override
    public long getDuration() {
        return animator.getDuration();
    }

    @Override
    public void setTarget(Object target) {
        animator.setTarget(target);
    }

    @Override
    public void start() {
        animator.start();
    }

    @Override
    public void cancel() {
        animator.cancel();
    }

    @Override
    public void end() {
        animator.end();
    }
}
