/*
 * Sets up the app process as a lazily created singleton. An Application hands itself over through
 * attach, onAttach prepares the shared context holder and MMKV storage, and initIfMainProcess
 * finishes setup only when the current process name has no ":" in it. A dex digest is read from
 * preferences, or computed from the manifest once, and kept in a static field. Its URI-encoded
 * form names a marker file under the files directory, which launch polls for after starting an
 * activity. attach must run before onAttach, initIfMainProcess and isMiniProcess, because they all
 * read the stored application.
 */
package com.oblatia.framework.base;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.config.ConfigSwitch;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.preferences.PreferenceUtils;
import com.oblatia.framework.util.AnonymityUtil;
import com.oblatia.framework.util.ProcessUtil;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.tracker.PageTracker;
import com.tencent.mmkv.MMKV;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppInitializer {
    public static AppInitializer instance;
    protected ConfigSwitch config;
    private Application application;
    private boolean initialized = false;
    private int processIndex = -1;
    private String processName = "";

    /**
     * Synchronized so that concurrent first calls still create a single instance; every later call
     * returns that same object.
     */
    public static synchronized AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    public String getCurProcessName(Context context) {
        return ProcessUtil.getProcessName(context);
    }

    protected boolean hasDexSha1(Context context) {
        return StringUtils.isNotEmpty(getDexSha1(context));
    }

    /**
     * Process-wide cache of the digest, shared by getDexSha1 and getDexCacheFile; it stays null
     * until the first lookup.
     */
    private static String dexSha1;

    /**
     * Get the sha1 value of installed-dex files of current application.
     */
    private static String getDexSha1(Context context) {
        // Null means not yet loaded in this process. An empty or missing preference value triggers
        // a fresh manifest lookup, and the result is written back under "DexSha1" so later
        // processes read it from preferences.
        if (dexSha1 == null) {
            dexSha1 = PreferenceUtils.getString("DexSha1", context);
            if (dexSha1 == null || dexSha1.equals("")) {
                dexSha1 = AnonymityUtil.getManifestDigest(context, "classes2.dex");
                PreferenceUtils.putString("DexSha1", dexSha1, context);
            }
        }
        return dexSha1;
    }

    private static File getDexCacheFile(Context context) {
        // Uri.encode escapes characters such as "/" in the digest, so the marker is always a
        // single file directly inside the files directory.
        String dexSha1 = Uri.encode(getDexSha1(context));
        return new File(context.getFilesDir() + "/" + dexSha1);
    }

    /**
     * The base version always throws, so any caller needs a subclass that overrides it.
     */
    public boolean shouldAutoInit() {
        throw new RuntimeException("need  override!");
    }


    /**
     * Accepts "major.minor" with an optional ".patch" and reports support when major > 2, or major
     * is 2 and minor >= 1. For example, "2.1.0" gives true, while "2.0" and "1.6" give false; null
     * or a non-matching string also gives false. The result is logged in every case.
     */
    boolean checkMultiDex(String vmVersion) {
        boolean multiDex = false;
        String matcherString = "(\\d+)\\.(\\d+)(\\.\\d+)?";
        if (vmVersion != null) {
            Matcher matcher = Pattern.compile(matcherString).matcher(vmVersion);
            if (matcher.matches()) {
                try {
                    int major = Integer.parseInt(matcher.group(1));
                    int minor = Integer.parseInt(matcher.group(2));
                    multiDex = major > 2 || major == 2 && minor >= 1;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        LogUtils.log("MultiDex",
                "VM with version " + vmVersion + (multiDex ? " has multidex support" : " does not have multidex support"));
        return multiDex;
    }

    @Cost
    private void initMMKV() {
        // The process-mode check is turned off before initialize; the returned root directory is
        // only logged.
        MMKV.disableProcessModeChecker();
        String rootDir = MMKV.initialize(application);
        LogUtils.log("MMKV Cost", "Cost initMMKV rootDir:" + rootDir);
    }

    private void initPageTracker(List<String> startupItems) {
        PageTracker.getInstance()
                .setStartupItems(startupItems);
        PageTracker.getInstance().start();

    }


    /**
     * Stays true until the marker file named by the digest exists;
     * FrameworkApplication.installFinish creates that file.
     */
    protected boolean needsInstall(Context context) {
        File cache = getDexCacheFile(context);
        return !cache.exists();
    }

    /**
     * base and launchIntent are not read; this depends on attach having already stored the
     * application.
     */
    public void onAttach(Context base, Intent launchIntent) {
        AppContextHolder.init(application);
        initMMKV();
    }

    /**
     * Returns false for ":mini" processes and for any process whose name contains ":", and a null
     * name counts as the main process. The context holder and the activity stack manager are
     * initialised only after these checks pass, and the page tracker only when enableUsopp is
     * true.
     */
    public boolean initIfMainProcess(boolean enableUsopp, List<String> startupItems) {
        if (isMiniProcess()) {// mini进程
            return false;
        }
        String processName = getCurProcessName(application);
        if (processName != null && processName.contains(":")) {
            return false;
        }
        AppContextHolder.init(application);
        ActivityStackManager.getInstance().init(application);
        if (enableUsopp) {
            initPageTracker(startupItems);
        }
        return true;
    }

    public boolean isMiniProcess() {
        if(StringUtils.contains(getCurProcessName(application), ":mini")){
            return true;
        }
        return false;
    }

    public void attach(Application application) {
        this.application = application;
        AppContextHolder.init(this.application);
    }

    /**
     * Starts the activity, then blocks the calling thread, polling every 200 ms until the marker
     * file appears or 30000 ms have passed. A null intent returns at once without waiting, and an
     * interrupt is printed and polling continues.
     */
    public void launch(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
        long start_time = System.currentTimeMillis();
        while (needsInstall(context)) {
            if (System.currentTimeMillis() - start_time >= 30000) { // 等待超过阈值
                return;
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
