/*
 * Callback that takes one Object result; KeyboardController and ZipManager pass it a boxed
 * Boolean.
 */
package com.oblatia.framework.ui.callback;

public interface ResultCallback {
    public void onResult(Object result);
}
