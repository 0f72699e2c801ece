package com.oblatia.framework.ui.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

/**
 * Dark or light status bar for the H5 pages, and the status bar spacer view of a title bar.
 * isDarkStatusBar tells whether the last page asked for the dark (black) bar.
 */
public class StatusBarHelper {
    public static final StatusBarHelper INSTANCE = new StatusBarHelper();

    private boolean darkStatusBar;

    /** Whether the system draws dark icons on a light bar (Android 6 and later). */
    public boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean isDarkStatusBar() {
        return darkStatusBar;
    }

    /** A black bar with light icons. */
    public void setDarkStatusBar(Activity activity, boolean translucent) {
        darkStatusBar = true;
        apply(activity, Color.BLACK, StatusBarUtils.STATUS_LIGHT_FONT, translucent);
    }

    /** A white bar with dark icons. */
    public void setLightStatusBar(Activity activity, boolean translucent) {
        darkStatusBar = false;
        apply(activity, Color.WHITE, StatusBarUtils.STATUS_DARK_FONT, translucent);
    }

    private void apply(Activity activity, int color, int status, boolean translucent) {
        if (activity == null) {
            return;
        }
        if (translucent) {
            StatusBarManager.getInstance().setTranslucentStatusBar(activity, true);
            StatusBarUtils.setDarkFont(activity, status == StatusBarUtils.STATUS_DARK_FONT);
        } else {
            StatusBarUtils.setStatusBarColor(activity, color, status);
        }
    }

    /** Sizes the spacer view of a title bar to the status bar height. */
    public void setStatusBarView(Activity activity, View statusBar) {
        if (activity == null || statusBar == null) {
            return;
        }
        ViewGroup.LayoutParams params = statusBar.getLayoutParams();
        if (params != null) {
            params.height = StatusBarUtils.getStatusBarHeight(activity);
            statusBar.setLayoutParams(params);
        }
    }
}
