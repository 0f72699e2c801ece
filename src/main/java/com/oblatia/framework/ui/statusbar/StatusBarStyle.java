package com.oblatia.framework.ui.statusbar;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The page's status bar style: night mode, and a bar coloured like the page's title bar.
 */
public class StatusBarStyle {

    public static boolean isDarkMode(Activity activity) {
        if (activity == null) {
            return false;
        }
        int mode = activity.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * Colours the bar like the title bar's background, or with defaultColor when the title bar has
     * no plain colour.
     */
    public static void applyGrayWithTitleBar(Activity activity, View titleBar, int defaultColor) {
        int color = defaultColor;
        if (titleBar != null) {
            Drawable background = titleBar.getBackground();
            if (background instanceof ColorDrawable) {
                color = ((ColorDrawable) background).getColor();
            }
        }
        StatusBarUtils.setStatusBarColor(activity, color, 0);
    }
}
