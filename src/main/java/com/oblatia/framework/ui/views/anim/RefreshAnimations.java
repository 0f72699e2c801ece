package com.oblatia.framework.ui.views.anim;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/** The turning refresh icon of a stretchable list header. */
public class RefreshAnimations {

    private static RotateAnimation rotation(float from, float to) {
        return new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    }

    /** Turns the icon from one angle to the other, following a drag. */
    public static void rotate(ImageView view, float fromDegrees, float toDegrees) {
        RotateAnimation animation = rotation(fromDegrees, toDegrees);
        animation.setDuration(0);
        animation.setFillAfter(true);
        view.startAnimation(animation);
    }

    /** Keeps the icon turning from the given angle while refreshing. */
    public static void startRotate(ImageView view, float fromDegrees) {
        RotateAnimation animation = rotation(fromDegrees, fromDegrees + 360f);
        animation.setDuration(800);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setInterpolator(new LinearInterpolator());
        view.startAnimation(animation);
    }

    /** Shrinks and fades the icon away; the listener hears when it is gone. */
    public static void hide(Context context, ImageView view, Animation.AnimationListener listener) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(1f, 0f, 1f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(250);
        set.setAnimationListener(listener);
        view.startAnimation(set);
    }
}
