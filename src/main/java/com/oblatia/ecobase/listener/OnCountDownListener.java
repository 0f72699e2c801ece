package com.oblatia.ecobase.listener;

/** A countdown view's seconds left on each tick, and its end. */
public interface OnCountDownListener {
    void onTick(long remainingTime);

    void onFinish();
}
