package com.velmefen.seeyou.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * A FrameLayout that plays a view animation when its drawable state enters another entry of its
 * StateAnimationSet (pressed and released, for example). Setting the set plays the entry of the
 * current state, as a state list animator does.
 */
public class StateFrameLayout extends FrameLayout {

    private StateAnimationSet animationSet;
    private int currentIndex = -1;

    public StateFrameLayout(Context context) {
        super(context);
    }

    public StateFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStateListAnimator(StateAnimationSet animationSet) {
        this.animationSet = animationSet;
        currentIndex = -1;
        applyState();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        applyState();
    }

    private void applyState() {
        if (animationSet == null) {
            return;
        }
        int index = animationSet.indexOf(getDrawableState());
        if (index < 0 || index == currentIndex) {
            return;
        }
        currentIndex = index;
        Animation animation = animationSet.getAnimation(index);
        animation.setAnimationListener(animationSet.getListener(index));
        startAnimation(animation);
    }
}
