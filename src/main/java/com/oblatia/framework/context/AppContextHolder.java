/*
 * Keeps the process's Context and, when one can be found, its Application in static fields that
 * init fills and the getters read. The context getters are aliases that all return the same field,
 * and they return null until init has run.
 */
package com.oblatia.framework.context;

import android.app.Application;
import android.content.Context;

/**
 * Holds the process-wide application context. The Application stores itself here in
 * attachBaseContext (through AppInitializer) and again in onCreate.
 */
public class AppContextHolder {
    public static Context context;
    private static Application application;

    public static void init(Context ctx) {
        // A null argument is ignored, so whatever an earlier call stored stays.
        if (ctx == null) {
            return;
        }
        if (ctx instanceof Application) {
            application = (Application) ctx;
            context = ctx;
        } else {
            // Other contexts are replaced by their application context, or kept as they are when
            // that is null; the Application field changes only when that context is an
            // Application.
            Context app = ctx.getApplicationContext();
            context = app != null ? app : ctx;
            if (app instanceof Application) {
                application = (Application) app;
            }
        }
    }

    public static Context getContext() {
        return context;
    }

    public static Context get() {
        return context;
    }

    public static Context getAppContext() {
        return context;
    }

    public static Context getApplicationContext() {
        return context;
    }

    public static Application getApplication() {
        return application;
    }
}
