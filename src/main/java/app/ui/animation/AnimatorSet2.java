/*
 * Wraps a platform AnimatorSet so that Animator2 listeners and controls apply to a group of
 * AnimatorHelper2 animations started together.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorSet;

import app.animation.Animator2;

/**
 * Plays several {@link AnimatorHelper2} animations as one.
 */
public class AnimatorSet2 extends AnimatorHelper2 {

    public AnimatorSet2() {
        super(new AnimatorSet());
    }

    public void playTogether(Animator2... items) {
        Animator[] animators = new Animator[items.length];
        for (int i = 0; i < items.length; i++) {
            // Each item must be an AnimatorHelper2, because its platform animator is read
            // directly; any other Animator2 throws ClassCastException.
            animators[i] = ((AnimatorHelper2) items[i]).animator;
        }
        ((AnimatorSet) animator).playTogether(animators);
    }
}
