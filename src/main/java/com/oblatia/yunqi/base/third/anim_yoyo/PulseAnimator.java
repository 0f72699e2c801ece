/*
 * Scales the view on both axes together from 1 up to 1.1 and back to 1, a 10% pulse.
 */
package com.oblatia.yunqi.base.third.anim_yoyo;

import android.animation.ObjectAnimator;
import android.view.View;

public class PulseAnimator extends BaseAnimator {

  @Override public void buildAnimation(View view) {
    getAnimatorSet().playTogether(ObjectAnimator.ofFloat(view, "scaleY", 1, 1.1f, 1),
        ObjectAnimator.ofFloat(view, "scaleX", 1, 1.1f, 1));
  }

}
