/*
 * Abstract Application base that stores itself in a static field during attachBaseContext and
 * passes startup to AppInitializer: attach, then onAttach with the subclass's launch intent. In
 * onCreate it runs main-process setup, and initConfig runs only when initIfMainProcess returns
 * true. It also derives the same digest-named marker file as AppInitializer, and installFinish
 * creates the file that AppInitializer.launch waits for.
 */
package com.oblatia.framework.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.oblatia.framework.config.ConfigSwitch;
import com.oblatia.framework.preferences.PreferenceUtils;
import com.oblatia.framework.util.AnonymityUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class FrameworkApplication extends Application {
    /**
     * Null until attachBaseContext runs; getContext dereferences it, so calling getContext earlier
     * throws NullPointerException.
     */
    protected static Application application;
    protected ConfigSwitch config;
    private boolean enableUsopp = true;
    private List<String> startupItems = new ArrayList<String>();

    /**
     * 判断是否和线上一样，可以用于某些逻辑区分
     */
    public boolean isProduct() {
        return true;
    }

    public static Application getApplication() {
        return application;
    }

    public static Context getContext() {
        return application.getApplicationContext();
    }

    public static void setApplication(Application application) {
        FrameworkApplication.application = application;
    }

    /**
     * return the intent for the MainActivity, for example: Intent intent = new
     * Intent(this, TestActivity.class); return intent;
     */
    protected abstract Intent getLaunchIntent();

    @Override
    protected void attachBaseContext(Context base) {
        application = this;
        // The base context is attached before AppInitializer receives the application, because
        // MMKV initialisation in onAttach uses it as a Context.
        super.attachBaseContext(base);
        AppInitializer.getInstance().attach(application);
        AppInitializer.getInstance().onAttach(base, getLaunchIntent());
    }

    private static String dexSha1;

    /**
     * Get the sha1 value of installed-dex files of current application.
     */
    private static String getDexSha1(Context context) {
        // This keeps its own static cache, but it uses the same "DexSha1" key and manifest lookup
        // as AppInitializer, so both resolve the same file name.
        if (dexSha1 == null) {
            dexSha1 = PreferenceUtils.getString("DexSha1", context);
            if (dexSha1 == null || dexSha1.equals("")) {
                dexSha1 = AnonymityUtil.getManifestDigest(context, "classes2.dex");
                PreferenceUtils.putString("DexSha1", dexSha1, context);
            }
        }
        return dexSha1;
    }

    @NonNull
    private static File getDexCacheFile(Context context) {
        String dexSha1 = Uri.encode(getDexSha1(context));
        return new File(context.getFilesDir() + "/" + dexSha1);
    }

    public static void installFinish(Context context) {
        File cache = getDexCacheFile(context);
        // An IOException is swallowed; the file then stays absent and AppInitializer.launch keeps
        // waiting until its 30000 ms limit.
        if (!cache.exists()) {
            try {
                //noinspection ResultOfMethodCallIgnored
                cache.createNewFile();
            } catch (IOException e) {
            }
        }
    }

    protected List<String> getStartupItems() {
        return startupItems;
    }

    @Deprecated
    protected void initConfig() {
        setupDefaultConfig();
    }

    @Deprecated
    protected void setupDefaultConfig() {
        config = new ConfigSwitch(6);
    }

    public String getCurProcessName(Context context) {
        return AppInitializer.getInstance().getCurProcessName(context);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Secondary processes return here, so initConfig never runs in them.
        if (!AppInitializer.getInstance().initIfMainProcess(enableUsopp, getStartupItems())) {
            return;
        }
        initConfig();
    }

    /**
     * True only in a process whose name contains ":mini".
     */
    public boolean quickStart() {
        return AppInitializer.getInstance().isMiniProcess();
    }

    /**
     * This is read in onCreate, so it has an effect only if called before onCreate runs.
     */
    public void setEnableUsopp(boolean enabled) {
        enableUsopp = enabled;
    }
}
