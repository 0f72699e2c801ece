package com.oblatia.framework.ui.statusbar.titlebar;

import android.app.Activity;
import android.view.View;

/**
 * The title bar's bottom line shows once the page has scrolled down and hides at the top.
 */
public class TitleBarLineHelper {

    public static void onScrollChanged(Activity activity, View line, int scrollY, int oldScrollY) {
        if (activity == null || line == null || scrollY == oldScrollY) {
            return;
        }
        int visibility = scrollY > 0 ? View.VISIBLE : View.GONE;
        if (line.getVisibility() != visibility) {
            line.setVisibility(visibility);
        }
    }
}
