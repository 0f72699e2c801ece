/*
 * Keeps one process-wide configuration made of two values. The debug flag is read once from the
 * application's debuggable flag. The environment is read from private preferences at construction
 * and rewritten by switchEnvironment. Every is* query is answered from these two values, with the
 * many aliases returning the same result under other names; only isLogin asks UserManager instead.
 * The context of the first getInstance call serves the whole process.
 */
package com.oblatia.framework.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;

import com.oblatia.framework.app.UserManager;

/**
 * The app's environment (production, pre-release or test; switched from the debug environment
 * dialog and kept in preferences, production by default) and its build switches: the debug
 * switches follow the application's debuggable flag.
 */
public class ConfigManager {
    private static final String PREFS = "framework_config";
    private static final String KEY_ENV = "environment";
    /**
     * volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile ConfigManager instance;

    private final Context context;
    /**
     * Not final: switchEnvironment replaces it in memory as well as in preferences.
     */
    private Environment environment;
    private final boolean debug;

    public enum Environment {
        PRODUCT("正式环境"),
        PRE_PRODUCT("预发环境"),
        TEST("测试环境");

        private final String showName;

        Environment(String showName) {
            this.showName = showName;
        }

        public String getShowName() {
            return showName;
        }
    }

    private ConfigManager(Context context) {
        // The application context is kept so the singleton holds no activity; the given context is
        // used only when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        ApplicationInfo info = this.context.getApplicationInfo();
        // A null ApplicationInfo counts as a non-debuggable build.
        debug = info != null && (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        // A first run with nothing saved gets PRODUCT's name as the default.
        String saved = getPrefs().getString(KEY_ENV, Environment.PRODUCT.name());
        try {
            environment = Environment.valueOf(saved);
        } catch (IllegalArgumentException e) {
            environment = Environment.PRODUCT;
        }
    }

    /**
     * Only the first call's context is used; later calls ignore their argument.
     */
    public static ConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager(context);
                }
            }
        }
        return instance;
    }

    public static boolean isDebug(Context context) {
        return getInstance(context).isDebug();
    }

    public static boolean isDebugMode(Context context) {
        return getInstance(context).isDebug();
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public Environment getEnvironment() {
        return environment;
    }

    /**
     * Saved at once; the callers restart the process so that every client picks it up.
     */
    public void switchEnvironment(Context context, Environment environment) {
        this.environment = environment;
        // commit writes synchronously, so the new environment is on disk before the caller
        // restarts the process.
        getPrefs().edit().putString(KEY_ENV, environment.name()).commit();
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isDebugMode() {
        return debug;
    }

    public boolean isDebugEnv() {
        return debug;
    }

    public boolean isDev() {
        return debug;
    }

    public boolean isDevEnv() {
        return debug;
    }

    /**
     * On in a debuggable build or whenever the environment is not production: a release build
     * switched to TEST logs, while one on PRODUCT does not.
     */
    public boolean isLogEnabled() {
        return debug || !isProduct();
    }

    public boolean isDebugLogEnabled() {
        return debug;
    }

    public boolean isLogForced() {
        return debug;
    }

    public boolean isProduct() {
        return environment == Environment.PRODUCT;
    }

    public boolean isProduction() {
        return isProduct();
    }

    public boolean isProductionEnv() {
        return isProduct();
    }

    public boolean isOnline() {
        return isProduct();
    }

    public boolean isRelease() {
        return isProduct();
    }

    public boolean isPreRelease() {
        return environment == Environment.PRE_PRODUCT;
    }

    public boolean isPreEnv() {
        return isPreRelease();
    }

    public boolean isTest() {
        return environment == Environment.TEST;
    }

    public boolean isTestEnv() {
        return isTest();
    }

    public boolean isTestMode() {
        return isTest();
    }

    public boolean isTestEnvironment() {
        return isTest();
    }

    /**
     * A positive real user id counts as signed in; zero or negative counts as signed out.
     */
    public boolean isLogin() {
        return UserManager.getInstance().getRealUserId() > 0;
    }

    /**
     * Debug switches that only a debuggable build turns on.
     */
    public boolean is3DShowEnabled() {
        return debug;
    }

    public boolean isBlockTraceEnabled() {
        return debug;
    }

    public boolean isBatchEnabled() {
        return debug;
    }

    /**
     * Switches of other builds of the app: off in this one.
     */
    public boolean isPushEnabled() {
        return false;
    }

    public boolean isInHuaweiUseProcess() {
        return false;
    }

    public boolean isDefaultChannelEnabled() {
        return false;
    }
}
