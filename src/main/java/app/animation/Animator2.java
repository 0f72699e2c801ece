/*
 * Base for animations whose subclasses supply timing, interpolation and running state. This class
 * keeps an optional AnimatorListener list that is created on the first add and reset to null once
 * it is emptied or cleared. clone gives the copy its own list holding the same listener objects.
 * The lifecycle methods here do nothing unless a subclass overrides them.
 */
package app.animation;

import android.view.animation.Interpolator;

import java.util.ArrayList;

public abstract class Animator2 implements Cloneable {
    /**
     * Null means there are no listeners, so getListeners can return null and callers must check it
     * before iterating.
     */
    ArrayList<AnimatorListener> listeners = null;

    public interface AnimatorListener {
        void onAnimationStart(Animator2 animation);

        void onAnimationEnd(Animator2 animation);

        void onAnimationCancel(Animator2 animation);

        void onAnimationRepeat(Animator2 animation);
    }

    public abstract Animator2 setDuration(long duration);

    public abstract boolean isRunning();

    public abstract void setInterpolator(Interpolator interpolator);

    public abstract void setStartDelay(long startDelay);

    public abstract long getStartDelay();

    public abstract long getDuration();

    public void setTarget(Object target) {
    }

    public void pause() {
    }

    public void resume() {

    }

    public void cancel() {

    }

    public void end() {

    }

    public void start() {

    }

    /**
     * Duplicates are not filtered, so adding the same listener twice keeps two entries.
     */
    public void addListener(AnimatorListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<AnimatorListener>();
        }
        listeners.add(listener);
    }

    @Override
    public Animator2 clone() {
        try {
            // super.clone copies fields shallowly, so without rebuilding the list below, both
            // animators would share and mutate one list.
            final Animator2 animator = (Animator2) super.clone();
            if (listeners != null) {
                final ArrayList<AnimatorListener> oldListeners = listeners;
                animator.listeners = new ArrayList<AnimatorListener>();
                int numListeners = oldListeners.size();
                for (int i = 0; i < numListeners; ++i) {
                    animator.listeners.add(oldListeners.get(i));
                }
            }
            return animator;
        } catch (CloneNotSupportedException e) {
            // This cannot happen, because the class implements Cloneable.
            throw new AssertionError();
        }
    }

    public ArrayList<AnimatorListener> getListeners() {
        return listeners;
    }


    public boolean isStarted() {
        return isRunning();
    }


    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
            listeners = null;
        }
    }

    public void removeListener(AnimatorListener listener) {
        if (listeners == null) {
            return;
        }
        // remove drops only the first matching entry, and a list left empty is reset to null to
        // match the no-listeners state.
        listeners.remove(listener);
        if (listeners.size() == 0) {
            listeners = null;
        }
    }
}
