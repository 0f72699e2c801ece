package com.bjca.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.List;

/**
 * Stand-in for the certificate authority's (BJCA) e-signature SDK: a sign-in service that no
 * registry serves and that is not rebuilt here. No file names the SDK's own classes, so this holds
 * only what BjcaController asks of it. It answers as a device that holds no certificate and cannot
 * reach the authority: nothing is stored, every certificate, PIN, stamp and signing request is
 * answered {"status":"1","message":...}, and PIN entry is never exempt.
 */
public class BjcaSdk {
    private static final String NO_CERT = "{\"status\":\"1\",\"message\":\"no certificate: the certificate service is not reachable\"}";
    private static final BjcaSdk INSTANCE = new BjcaSdk();

    public static BjcaSdk getInstance() {
        return INSTANCE;
    }

    public void init(Context context, boolean production) {
    }

    public boolean existsCert(Context context) {
        return false;
    }

    public void clearCert(Context context) {
    }

    public void clearCache(Context context) {
    }

    public boolean clearPin(Context context) {
        return false;
    }

    public boolean isPinExempt(Context context) {
        return false;
    }

    public void certDown(Activity activity, String clientId, String phone, BjcaCallback callback) {
        callback.onResult(NO_CERT);
    }

    public void certUpdate(Activity activity, String clientId, BjcaCallback callback) {
        callback.onResult(NO_CERT);
    }

    public void certResetPin(Activity activity, String clientId, BjcaCallback callback) {
        callback.onResult(NO_CERT);
    }

    public void keepPin(Activity activity, String clientId, int days, BjcaCallback callback) {
        callback.onResult(NO_CERT);
    }

    public void drawStamp(Activity activity, String clientId, BjcaCallback callback) {
        callback.onResult(NO_CERT);
    }

    public void getUserInfo(Context context, String clientId, BjcaCallback callback) {
        callback.onResult(NO_CERT);
    }

    public void sign(Activity activity, String clientId, List<String> uniqueIds, BjcaCallback callback) {
        callback.onResult(NO_CERT);
    }
}
