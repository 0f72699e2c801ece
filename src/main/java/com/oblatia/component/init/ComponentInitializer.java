package com.oblatia.component.init;

import android.content.Context;

import com.oblatia.app.common.config.CommonConfigController;

/**
 * Hands the application context to the shared component layer (app-common), once the
 * application's own inits have run.
 */
public class ComponentInitializer {

    public static void init(Context context) {
        CommonConfigController.getInstance().setContext(context);
    }
}
