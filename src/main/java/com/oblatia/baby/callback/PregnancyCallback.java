/*
 * Declares a callback pair, onStart and onStop, for implementers to receive.
 */
package com.oblatia.baby.callback;

public interface PregnancyCallback {
    void onStart();
    void onStop();
}
