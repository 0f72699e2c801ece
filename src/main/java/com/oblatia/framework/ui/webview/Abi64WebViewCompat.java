/*
 * Clears WebView state once per process on API 26 and 27, and on API 28 and later gives each
 * non-main process its own WebView data directory. obliterate is the single entry point: it picks
 * a path by SDK level, runs the clearing only after the IUI service reports privacy consent, and
 * records completion in a static flag.
 */
package com.oblatia.framework.ui.webview;

import android.content.Context;
import android.os.Build;
import android.webkit.WebView;

import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.ui.protocol.IUI;
import com.oblatia.framework.util.ProcessNameUtils;
import com.oblatia.sdk.core.LogUtils;

import java.io.File;

public final class Abi64WebViewCompat {
    private static final String CHROMIUM_PREFS_NAME = "WebViewChromiumPrefs";
    private static final String APP_WEB_VIEW_DIR_NAME = "app_webview";

    private static final String GPU_CACHE_DIR_NAME = "GPUCache";

    /**
     * Set after the first clearing attempt on API 26/27, even a failed one, so later calls return
     * early; it stays false while consent is missing, so a later call tries again.
     */
    private static boolean isInited = false;

    /**
     * Deletes depth-first, children before their directory, because a directory can only be
     * deleted once it is empty; each result is only logged.
     */
    private static void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }

        boolean isSuccessDelete = fileOrDirectory.delete();
        LogUtils.debug("delete isSuccessDelete: " + isSuccessDelete + " fileName: " + fileOrDirectory);
    }

    private static void fixWebViewMultiProcessCrash(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = ProcessNameUtils.getProcessName(context);
                String packageName = context.getPackageName();
                // Only a secondary process, whose name differs from the package name, gets a
                // suffix, so the main process keeps the default directory while, for example, a
                // separate web process gets its own.
                if (!packageName.equals(processName)) {
                    // Must run before any WebView is used in this process, or it throws; the catch
                    // below absorbs that.
                    WebView.setDataDirectorySuffix(processName);
                    com.tencent.smtt.sdk.WebView.setDataDirectorySuffix(processName);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void obliterate(Context context) {
        // clears only on api 26 and 27; from api 28 only the multi-process fix runs
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return;
        } else if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O
                && Build.VERSION.SDK_INT != Build.VERSION_CODES.O_MR1) {
            fixWebViewMultiProcessCrash(context);
            return;
        }

        try {
            if (isInited) {
                return;
            }

            // 没有同意隐私权限，不能执行
            IUI iui = ProtocolInterpreter.getDefault().create(IUI.class);
            boolean acceptedPrivancy = iui.isAcceptedPrivancy();
            if (!acceptedPrivancy) {
                return;
            }

            try {
                // remove CHROMIUM_PREFS_NAME
                context.getSharedPreferences(CHROMIUM_PREFS_NAME, Context.MODE_PRIVATE).edit().clear().apply();

                // remove GPU cache
                String libPath = context.getDataDir() + File.separator + APP_WEB_VIEW_DIR_NAME + File.separator + GPU_CACHE_DIR_NAME;
                // GPUCache sits under the app_webview folder in the app's data directory; clearing
                // it and the Chromium preferences makes WebView rebuild them on next start.
                deleteRecursive(new File(libPath));

                // fix WebView multi-process crash
                fixWebViewMultiProcessCrash(context);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                isInited = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
