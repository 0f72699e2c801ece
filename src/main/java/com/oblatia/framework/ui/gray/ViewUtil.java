/*
 * A shared instance turns orientation 1 into landscape and any other value, such as 0, 2 or -1,
 * into portrait, then requests it on the activity; a null activity is ignored.
 */
package com.oblatia.framework.ui.gray;

import android.app.Activity;
import android.content.pm.ActivityInfo;

/** Turns a screen between portrait (0) and landscape (1). */
public class ViewUtil {

    private static final ViewUtil INSTANCE = new ViewUtil();

    public static ViewUtil getInstance() {
        return INSTANCE;
    }

    public void setScreenOrientation(Activity activity, int orientation) {
        if (activity == null) {
            return;
        }
        activity.setRequestedOrientation(orientation == 1
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void setOrientation(Activity activity, int orientation) {
        setScreenOrientation(activity, orientation);
    }
}
