/*
 * Implements every AnimatorListener callback as a no-op, so a subclass can override only the
 * events it needs before being passed to addListener.
 */
package app.guide.listeners;

import app.animation.Animator2;

public class EmptyAnimatorListener implements Animator2.AnimatorListener {
    @Override
    public void onAnimationStart(Animator2 animation) {
        // nothing here
    }

    @Override
    public void onAnimationEnd(Animator2 animation) {
        // nothing here
    }

    @Override
    public void onAnimationCancel(Animator2 animation) {
        // nothing here
    }

    @Override
    public void onAnimationRepeat(Animator2 animation) {
        // nothing here
    }
}
