/*
 * Keeps a persisted, one-time consent for clipboard access. A lazily created singleton holds a
 * PreferenceStore containing the granted flag and a dialog-already-shown flag.
 * showPermissionDialog shows a confirm dialog on the top activity only while the shown flag is
 * unset. It records the user's choice through setGranted and reports the stored result to the
 * callback when the dialog is dismissed. The logging helpers write only outside production, or in
 * production when debug logging is enabled.
 */
package com.oblatia.utils;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;

import com.oblatia.dialog.ConfirmDialog;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.preferences.PreferenceStore;
import com.oblatia.framework.ui.widgets.dialog.MessageDialog;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.LogUtils;

public class ClipboardPermissionManager {

    private static final String PERMISSION_PREFS_NAME = "CLIPBOARD_PERMISSION_MANAGER_SP";
    private static final String KEY_PERMISSION_GRANTED = "KEY_CLIPBOARD_PERMISSION_GRANTED";
    private static final String KEY_DIALOG_SHOWN = "KEY_CLIPBOARD_PERMISSION_DIALOG_HAS_SHOWN";

    public static final String CLIPBOARD_LOG_TAG = "CLIPBOARD_MANAGER";

    /**
     * Backed by the preferences file named by PERMISSION_PREFS_NAME. It is created once in the
     * private constructor, which needs AppContextHolder to already hold the application.
     */
    private final PreferenceStore prefs;

    private ClipboardPermissionManager() {
        prefs = new PreferenceStore(AppContextHolder.getApplication(), PERMISSION_PREFS_NAME);
    }

    public static ClipboardPermissionManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static void logInfo(String info) {
        logMessage(info, false);
    }

    public static void logMessage(String msg, boolean error) {
        Application context = AppContextHolder.getApplication();
        if (context == null) {
            return;
        }
        // Logs are written in any non-production environment, and in production only when debug
        // logging is switched on.
        boolean showLog = !ConfigManager.getInstance(context).isProductionEnv() || ConfigManager.getInstance(context).isDebugLogEnabled();
        if (!showLog) {
            return;
        }
        if (error) {
            LogUtils.error(CLIPBOARD_LOG_TAG, msg);
        } else {
            LogUtils.i(CLIPBOARD_LOG_TAG, msg);
        }
    }

    /**
     * 获取权限是否同意的结果
     */
    public boolean isGranted() {
        // Defaults to true, so clipboard reads are permitted until the user declines in the
        // dialog.
        return prefs.getBoolean(KEY_PERMISSION_GRANTED, true);
    }

    public void setGranted(boolean grant) {
        prefs.putBoolean(KEY_PERMISSION_GRANTED, grant);
    }

    public boolean showPermissionDialog(final ClipboardPermissionCallback callback) {
        // Once the dialog has been marked shown, later calls return false without asking again,
        // and the earlier choice stays in isGranted.
        if (isDialogShown()) {
            return false;
        }

        Activity top = ActivityStackManager.getInstance().getActivityStack().getTopActivity();
        // A missing, finishing or destroyed top activity cannot host a dialog. Returning here
        // leaves the shown flag unset, so a later call can try again.
        if (top == null || top.isFinishing() || top.isDestroyed()) {
            logMessage("Can not show permission grant dialog for activity is invalid. " + (top == null ? "null" : top.getClass().getSimpleName()), true);
            return false;
        }

        String title = top.getString(R.string.period_clipboard_permission_prompt_dialog_title);
        String content = top.getString(R.string.period_clipboard_permission_prompt_dialog_content);
        String cancel = top.getString(R.string.period_clipboard_permission_prompt_dialog_no);
        String ok = top.getString(R.string.period_clipboard_permission_prompt_dialog_yes);

        ConfirmDialog dialog = new ConfirmDialog(top, title, content);
        dialog.setCancelText(cancel);
        dialog.setOkText(ok);

        dialog.setListener(new MessageDialog.MessageDialogListener() {
            @Override
            public void onCancle() {
                logInfo("Clipboard permission is not granted.");
                setGranted(false);
            }

            @Override
            public void onOk() {
                logInfo("Clipboard permission is granted.");
                setGranted(true);
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (callback != null) {
                    // This reads the stored flag instead of tracking which button was pressed. If
                    // neither listener method ran, the prior value is reported, which is true by
                    // default.
                    boolean granted = isGranted();
                    callback.onResult(granted);
                    logInfo("Clipboard permission grant dialog is dismissed. Grant result: " + granted);
                }
            }
        });

        logInfo("Show clipboard permission dialog success.");
        // The shown flag is set before show(), so even a dialog closed without a choice will not
        // be offered again.
        markDialogShown();
        dialog.show();
        return true;
    }

    private boolean isDialogShown() {
        return prefs.getBoolean(KEY_DIALOG_SHOWN, false);
    }

    private void markDialogShown() {
        prefs.putBoolean(KEY_DIALOG_SHOWN, true);
    }

    private static class SingletonHolder {
        private static final ClipboardPermissionManager INSTANCE = new ClipboardPermissionManager();
    }

    public interface ClipboardPermissionCallback {
        void onResult(boolean isGranted);
    }
}
