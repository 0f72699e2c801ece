package com.quavolix.wukong.util;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.quavolix.wukong.analytics.entity.AnalyticsEntity;

/**
 * Decides whether a tracked view is on screen: attached, shown, and with at least the asked share
 * of its area inside both its visible rectangle and the screen.
 */
public class ExposureChecker {
    private static WindowManager windowManager;

    public static void setWindowManager(WindowManager manager) {
        windowManager = manager;
    }

    /** The entity's view is still there and attached to a window. */
    public static boolean isViewValid(AnalyticsEntity entity) {
        if (entity == null || entity.viewRef == null) {
            return false;
        }
        View view = entity.viewRef.get();
        return view != null && view.getWindowToken() != null;
    }

    public static boolean isVisible(AnalyticsEntity entity) {
        if (!isViewValid(entity)) {
            return false;
        }
        View view = entity.viewRef.get();
        if (!view.isShown() || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return false;
        }
        Rect rect = new Rect();
        if (!view.getGlobalVisibleRect(rect)) {
            return false;
        }
        if (windowManager != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            if (!rect.intersect(0, 0, metrics.widthPixels, metrics.heightPixels)) {
                return false;
            }
        }
        float ratio = entity.context != null ? entity.context.getVisibleRatio() : 0;
        long shown = (long) rect.width() * rect.height();
        return shown > 0 && shown >= ratio * view.getWidth() * view.getHeight();
    }
}
