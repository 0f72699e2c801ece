package com.oblatia.app.common.model;

import android.app.Activity;

import java.util.HashMap;

/**
 * Hears the end of a login started for a module; each method does nothing unless overridden.
 */
public abstract class LoginListener {

    public void onLoginSuccess(int module, HashMap data) {
    }

    public void onLoginFailed(Activity activity) {
    }
}
