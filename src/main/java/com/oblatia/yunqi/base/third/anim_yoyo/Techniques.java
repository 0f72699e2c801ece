/*
 * Maps each technique to an animator class. getAnimator creates a new instance through the
 * no-argument constructor on every call and wraps any failure in an Error.
 */
package com.oblatia.yunqi.base.third.anim_yoyo;

public enum Techniques {

        Pulse(PulseAnimator.class);

        private Class animatorClazz;

        private Techniques(Class clazz) {
            animatorClazz = clazz;
        }

        public BaseAnimator getAnimator() {
            try {
                return (BaseAnimator) animatorClazz.newInstance();
            } catch (Exception e) {
                throw new Error("Can not init animatorClazz instance");
            }
        }

}
