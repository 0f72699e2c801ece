package com.oblatia.framework.ui.ball;

import android.content.Context;
import android.provider.Settings;

import com.oblatia.framework.context.AppContextHolder;

/** What a window floating over other apps needs to know about the screen and its permission. */
public class FloatBallWindow {

    /** Whether the app may draw over other apps. */
    public static boolean isOverlayAllowed() {
        Context context = AppContextHolder.getContext();
        return context != null && Settings.canDrawOverlays(context);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
