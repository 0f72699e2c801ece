package com.oblatia.framework.share.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A handler's own preference file, named by the caller.
 */
public class BaseSdkContext {
    protected final SharedPreferences preferences;

    public BaseSdkContext(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}
