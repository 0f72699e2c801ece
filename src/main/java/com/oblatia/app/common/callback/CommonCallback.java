package com.oblatia.app.common.callback;

import com.oblatia.framework.ui.callback.ResultCallback;

/**
 * A ResultCallback that can also hear of a task's progress, failure and end; each method does
 * nothing unless overridden.
 */
public abstract class CommonCallback implements ResultCallback {

    @Override
    public void onResult(Object result) {
    }

    public void onProgress(int value) {
    }

    public void onFail() {
    }

    public void onFinish() {
    }
}
