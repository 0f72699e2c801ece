/*
 * Callback that receives a single true-or-false outcome.
 */
package com.oblatia.app.common.listener;

public interface OnBooleanResultListener {
    void onResult(boolean result);
}
