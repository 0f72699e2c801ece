package com.oblatia.ecobase.listener;

/** An animated progress reached its end value. */
public interface OnProgressCompleteListener {
    void onComplete();
}
