package com.oblatia.ecobase.utils;

import android.app.Activity;

import com.oblatia.framework.ui.statusbar.StatusBarManager;

/** The shop pages' status bar, set through the app's StatusBarManager. */
public class StatusBarColorUtils {

    /** The status bar the app's configuration gives the page. */
    public static void apply(Activity activity) {
        StatusBarManager.getInstance().applyStatusBar(activity);
    }

    public static void setStatusBar(Activity activity) {
        apply(activity);
    }

    /** Dark text (for a light bar) when dark is true. */
    public static void setStatusBarDarkText(Activity activity, boolean dark) {
        if (activity != null) {
            StatusBarManager.getInstance().setStatusBarFont(activity, dark, false);
        }
    }

    public static void setStatusBarColor(Activity activity, int color) {
        if (activity != null) {
            StatusBarManager.getInstance().setStatusBarColor(activity, color);
        }
    }
}
