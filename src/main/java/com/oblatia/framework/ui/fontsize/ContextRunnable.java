/*
 * A Runnable that holds a settable Context; its own run does nothing, so subclasses override run
 * and read getContext.
 */
package com.oblatia.framework.ui.fontsize;

import android.content.Context;

public class ContextRunnable implements Runnable {
    private Context context;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void run() {

    }
}
