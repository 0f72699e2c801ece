package com.oblatia.app.common.model;

import android.app.Activity;

import java.util.HashMap;

/**
 * Hears how a login screen ended; each method does nothing unless overridden.
 */
public abstract class LoginCallback {

    public void onLoginSuccess(Activity activity) {
    }

    public void onLoginFailed(Activity activity) {
    }

    public void onMigrateAccount(Activity activity, String userId) {
    }

    public void onRegisterSuccess() {
    }

    /**
     * @param result the login result code
     * @param extra  e.g. "oldUserId"
     */
    public void onLoginCompleted(int result, HashMap<String, Object> extra) {
    }

    public void onCancel() {
    }
}
