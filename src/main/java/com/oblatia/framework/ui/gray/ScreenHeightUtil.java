/*
 * Returns a screen height in pixels, computed once and cached in a static field. When the context
 * is not an Activity, the top activity from ActivityStackManager is used if there is one. Devices
 * with a notch on API 18 and above report the real display height via getRealMetrics; all others
 * use DeviceUtils2's display height.
 */
package com.oblatia.framework.ui.gray;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.NotchUtil;

public class ScreenHeightUtil {
    private static int cachedScreenHeight;

    @RequiresApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static int getRealScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(dm);
        return dm.heightPixels;
    }

    public static int getScreenHeight(Context context) {
        // Zero means not yet computed, so a height that comes out as 0 is recomputed on every
        // call.
        if (cachedScreenHeight != 0) {
            return cachedScreenHeight;
        }
        if (!(context instanceof Activity)) {
            Activity activity = ActivityStackManager.getInstance().getActivityStack().getTopActivity();
            if (activity != null) {
                context = activity;
            }
        }
        if (NotchUtil.hasNotch(context) && Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
            cachedScreenHeight = getRealScreenHeight(context);
        } else {
            cachedScreenHeight = DeviceUtils2.getDisplayHeight(context);
        }
        return cachedScreenHeight;
    }

}
