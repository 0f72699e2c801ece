package com.velmefen.seeyou.ui.widget;

import android.util.StateSet;
import android.view.animation.Animation;

import java.util.ArrayList;
import java.util.List;

/**
 * View animations keyed by drawable state, for a StateFrameLayout. Like a state list, the first
 * entry whose state spec matches wins; a negative state in a spec matches the state's absence.
 */
public class StateAnimationSet {

    private final List<int[]> stateSpecs = new ArrayList<>();
    private final List<Animation> animations = new ArrayList<>();
    private final List<Animation.AnimationListener> listeners = new ArrayList<>();

    public void addState(int[] stateSpec, Animation animation, Animation.AnimationListener listener) {
        stateSpecs.add(stateSpec);
        animations.add(animation);
        listeners.add(listener);
    }

    /**
     * The index of the first entry matching the state, or -1.
     */
    int indexOf(int[] state) {
        for (int i = 0; i < stateSpecs.size(); i++) {
            if (StateSet.stateSetMatches(stateSpecs.get(i), state)) {
                return i;
            }
        }
        return -1;
    }

    Animation getAnimation(int index) {
        return animations.get(index);
    }

    Animation.AnimationListener getListener(int index) {
        return listeners.get(index);
    }
}
