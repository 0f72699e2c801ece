package com.oblatia.ecobase.utils;

import android.app.Activity;

import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;

/** The shop pages' loading dialog and status bar style. */
public class DialogUtils {

    public static void showLoading(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            ErrorDialogUtil.showLoading(activity, "", null);
        }
    }

    /** A white status bar (light text) or a dark one. */
    public static void applyStatusBarStyle(Activity activity, boolean whiteStatusBar) {
        StatusBarColorUtils.setStatusBarDarkText(activity, !whiteStatusBar);
    }
}
