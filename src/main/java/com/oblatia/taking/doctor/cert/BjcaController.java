/*
 * Stateless singleton that forwards each call to the BjcaSdk instance. Calls that take an Activity
 * pass the caller's one to the SDK; the rest use the application context from AppContextHolder,
 * except isPinExempt2, which uses the context it is given. Async results go through reply, which
 * adapts a ResultCallback to the SDK's BjcaCallback.
 */
package com.oblatia.taking.doctor.cert;

import android.app.Activity;
import android.content.Context;

import com.bjca.sdk.BjcaCallback;
import com.bjca.sdk.BjcaSdk;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.callback.ResultCallback;

import java.util.List;

/**
 * The doctor's e-signature certificate, held by the certificate authority's SDK: download, update,
 * PIN, stamp and signing. Each reply reaches the ResultCallback as the SDK's JSON text.
 */
public class BjcaController {
    private static final BjcaController INSTANCE = new BjcaController();

    public static BjcaController getInstance() {
        return INSTANCE;
    }

    /**
     * Read on each call rather than cached, so it follows whatever context the holder has at that
     * moment.
     */
    private static Context context() {
        return AppContextHolder.getContext();
    }

    /**
     * A null callback is allowed: the SDK still gets a callback and the result is dropped.
     */
    private static BjcaCallback reply(final ResultCallback callback) {
        return new BjcaCallback() {
            @Override
            public void onResult(String result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        };
    }

    /**
     * Points the SDK at the authority's server of the app's environment.
     */
    public void initServerUrl() {
        // The environment flag from ConfigManager is passed as the SDK's second init argument and
        // is read only when this runs, so the SDK keeps the value from the last call.
        BjcaSdk.getInstance().init(context(), ConfigManager.getInstance(context()).isProduction());
    }

    public boolean existsCert2() {
        return BjcaSdk.getInstance().existsCert(context());
    }

    /**
     * Same effect as clearCert2; both names lead to one SDK call.
     */
    public void clearCert() {
        clearCert2();
    }

    public void clearCert2() {
        BjcaSdk.getInstance().clearCert(context());
    }

    public void clearCache() {
        BjcaSdk.getInstance().clearCache(context());
    }

    /**
     * Returns the SDK's own success flag unchanged.
     */
    public boolean clearPin2() {
        return BjcaSdk.getInstance().clearPin(context());
    }

    public boolean isPinExempt2(Context context) {
        return BjcaSdk.getInstance().isPinExempt(context);
    }

    public void certDown2(Activity activity, String clientId, String phone, ResultCallback callback) {
        BjcaSdk.getInstance().certDown(activity, clientId, phone, reply(callback));
    }

    public void certUpdate2(Activity activity, String clientId, ResultCallback callback) {
        BjcaSdk.getInstance().certUpdate(activity, clientId, reply(callback));
    }

    public void certResetPin2(Activity activity, String clientId, ResultCallback callback) {
        BjcaSdk.getInstance().certResetPin(activity, clientId, reply(callback));
    }

    /**
     * Keeps the PIN for validTime days, so signing asks for it less often.
     */
    public void keepPin2(Activity activity, String clientId, int validTime, ResultCallback callback) {
        // validTime goes to the SDK as given; no range is checked here.
        BjcaSdk.getInstance().keepPin(activity, clientId, validTime, reply(callback));
    }

    public void drawStamp2(Activity activity, String clientId, ResultCallback callback) {
        BjcaSdk.getInstance().drawStamp(activity, clientId, reply(callback));
    }

    public void getUserInfo2(String clientId, ResultCallback callback) {
        BjcaSdk.getInstance().getUserInfo(context(), clientId, reply(callback));
    }

    public void sign2(Activity activity, String clientId, List<String> uniqueIds, ResultCallback callback) {
        BjcaSdk.getInstance().sign(activity, clientId, uniqueIds, reply(callback));
    }
}
