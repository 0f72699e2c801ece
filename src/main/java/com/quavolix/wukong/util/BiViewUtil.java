/*
 * Marks exposed views by drawing a foreground outline on them, and gathers a view's text. Drawing
 * happens only after enableExposure sets the static flag; while the flag is off, applying and
 * clearing the style do nothing.
 */
package com.quavolix.wukong.util;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.oblatia.framework.context.AppContextHolder;
import com.quavolix.wukong.R;
import com.quavolix.wukong.analytics.entity.AnalyticsEntity;

/**
 * view操作工具类
 */
public class BiViewUtil {
    private final static String tag = "QuavolixBiViewUtil";
    /**
     * Off by default; read by applyExposureStyle and clearExposureStyle.
     */
    public static boolean exposureEnabled = false;
    private static Handler handler;
    private static Drawable exposureDrawable;

    /**
     * 禁用view曝光，默认已禁用
     */
    public static void disableExposure() {
        BiViewUtil.exposureEnabled = false;
    }

    private static void applyForeground(final AnalyticsEntity exposeEntity, final Drawable foreground) {
        if (!ExposureChecker.isViewValid(exposeEntity)) {
            return;
        }

        View view = exposeEntity.viewRef.get();
        // View.setForeground is available only from API 23, so older devices get no outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            view.setForeground(foreground);
        }
    }

    /**
     * 应用曝光属性
     *
     * @param exposeEntity
     * @param delayMillis
     */
    public static void applyExposureStyle(final AnalyticsEntity exposeEntity, final long delayMillis) {
        if (null == exposeEntity || !exposureEnabled) {
            return;
        }

        View view = exposeEntity.viewRef.get();
        if (null == view) {
            return;
        }

        Drawable foreground = AppContextHolder.getContext().getResources().getDrawable(R.drawable.shape_exposure_view_bg);
        // newDrawable gives each view its own drawable instance built from the shared resource
        // state, so views do not share drawable state.
        applyForeground(exposeEntity, foreground.getConstantState().newDrawable());
    }

    public static void clearExposureStyle(AnalyticsEntity exposeEntity) {
        if (null == exposeEntity || !exposureEnabled) {
            return;
        }

        View view = exposeEntity.viewRef.get();
        if (null == view) {
            return;
        }

        // Passing null removes the foreground.
        applyForeground(exposeEntity, null);
    }

    /**
     * 获取view上的所有文字，通过梳理所有子view，主要是获取TextView上的文字属性
     *
     * @param view
     * @return
     */
    public static String collectText(View view) {
        if (view == null) {
            return "";
        }

        StringBuffer result = new StringBuffer();
        // Every visited view adds two leading spaces. Example: a group holding TextViews "A" and
        // "B" gives four spaces, then "A", then two spaces, then "B".
        result.append("  ");
        if (view instanceof TextView) {
            result.append(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            int childCount = group.getChildCount();
            for (int i = 0; i < childCount; i++) {
                String restView = collectText(group.getChildAt(i));
                result.append(restView);
            }
        }

        return result.toString();
    }

    /**
     * 启用曝光效果
     */
    public static void enableExposure() {
        BiViewUtil.exposureEnabled = true;
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one.
        handler = new Handler();
    }
}
