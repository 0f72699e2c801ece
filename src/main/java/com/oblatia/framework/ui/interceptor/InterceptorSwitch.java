package com.oblatia.framework.ui.interceptor;

import android.content.Context;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.preferences.PreferenceStore;
import com.oblatia.framework.ui.configlist.ConfigHelper;

/**
 * The remote switch of ExtraInterceptor (config list type "enable_extra_interceptor"). The start
 * reads it once, when it registers the interceptors, so init() (run when the first activity opens,
 * after the config list is in) keeps the value for the next start. Off until the config turns it on.
 */
public class InterceptorSwitch {
    static final String CONFIG_TYPE = "enable_extra_interceptor";
    private static final String STORE = "interceptor_switch";
    private static final InterceptorSwitch INSTANCE = new InterceptorSwitch();

    public static InterceptorSwitch getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        Context context = AppContextHolder.getContext();
        return context != null && new PreferenceStore(context, STORE).getBoolean(CONFIG_TYPE, false);
    }

    public void init() {
        Context context = AppContextHolder.getContext();
        if (context != null) {
            Boolean valid = ConfigHelper.companion.isValid(context, CONFIG_TYPE);
            new PreferenceStore(context, STORE).putBoolean(CONFIG_TYPE, Boolean.TRUE.equals(valid));
        }
    }
}
