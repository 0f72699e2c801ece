package com.oblatia.framework.ui.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window-level status bar work: its height, its colour and the dark/light icon flag.
 */
public class StatusBarUtils {
    /** status value of setStatusBarColor: dark icons on the bar. */
    public static final int STATUS_DARK_FONT = 1;
    /** status value of setStatusBarColor: light icons on the bar. */
    public static final int STATUS_LIGHT_FONT = 2;

    private static int statusBarHeight;

    public static int getStatusBarHeight(Context context) {
        if (statusBarHeight > 0 || context == null) {
            return statusBarHeight;
        }
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * Colours the bar. status 1 asks for dark icons, 2 for light ones, any other value picks them
     * by the colour's brightness.
     */
    public static void setStatusBarColor(Activity activity, int color, int status) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        boolean dark = status == STATUS_DARK_FONT || (status != STATUS_LIGHT_FONT && isLightColor(color));
        setDarkFont(activity, dark);
    }

    public static void setDarkFont(Activity activity, boolean dark) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static boolean isDarkFont(Activity activity) {
        return activity != null && (activity.getWindow().getDecorView().getSystemUiVisibility()
                & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0;
    }

    /** A colour whose luminance is at least one half counts as light (transparent counts as light). */
    public static boolean isLightColor(int color) {
        if (Color.alpha(color) == 0) {
            return true;
        }
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance >= 0.5;
    }
}
