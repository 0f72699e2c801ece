/*
 * Adds and removes a view as a top-level overlay window through the system WindowManager. Each add
 * builds fresh LayoutParams for a non-focusable, screen-on window anchored at the top center. The
 * window type is chosen by Android version and, on older releases, by the overlay permission and
 * device model. Failures in add or remove are caught and printed, not rethrown.
 */
package com.oblatia.framework.ui.floatphone;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.oblatia.framework.ui.ball.FloatBallWindow;

/**
 * 功能描述：悬浮窗管理
 */
public class FloatWindowManager {

    private WindowManager windowManager;

    public FloatWindowManager(Context context) {
        // The WindowManager is fetched once from the constructor's context and used for every add
        // and remove.
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * 获取状态栏高度
     *
     * @param context
     * @return
     */
    private int getStatusBarHeight(Context context) {
        // Reads the id of the internal status_bar_height dimension by reflection on the
        // framework's internal R class, then resolves it to pixels; any failure returns -1.
        int statusBarHeight = -1;
        try {
            Class<?> rClazz = Class.forName("com.android.internal.R$dimen");
            Object object = rClazz.newInstance();
            int height = Integer.parseInt(rClazz.getField("status_bar_height").get(object).toString());
            //根据资源ID获取响应的尺寸值
            statusBarHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }


    /**
     * 创建WindowManager的Params
     *
     * @param x
     * @param y
     * @param width
     * @param height
     * @return
     */
    private WindowManager.LayoutParams createLayoutParams(int x, int y, int width, int height) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        //设置图片格式
        params.format = PixelFormat.RGBA_8888;
        //设置浮动窗口不可聚焦并保持屏幕常亮
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        //设置悬浮窗口位置
        params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Type by version: O and later use TYPE_APPLICATION_OVERLAY, and N through N_MR1 use
        // TYPE_PHONE. Below N, Android 6.x with overlay allowed gets TYPE_SYSTEM_ERROR, and
        // everything else gets TYPE_TOAST except the model matched below. For example, Android 5.1
        // on an unmatched model gets TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            if (isOverlayAllowed() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            } else {
                String deviceName = Build.MODEL;
                // One device model, matched ignoring case, gets TYPE_PHONE instead of TYPE_TOAST.
                if (deviceName != null && deviceName.equalsIgnoreCase("Vivo X7")) {
                    params.type = WindowManager.LayoutParams.TYPE_PHONE;
                } else {
                    params.type = WindowManager.LayoutParams.TYPE_TOAST;
                }
            }
        }
        // x and y are offsets from the gravity anchor, so 0,0 puts the window at the top edge,
        // centered horizontally.
        params.x = x;
        params.y = y;
        params.width = width;
        params.height = height;
        return params;
    }


    /**
     * 判断是否有权限
     *
     * @return
     */
    private boolean isOverlayAllowed() {
        return FloatBallWindow.isOverlayAllowed();
    }

    /**
     * 添加window窗口
     *
     * @param windowView
     * @param x
     * @param y
     * @param width
     * @param height
     */
    public void addFloatView(View windowView, int x, int y, int width, int height) {
        try {
            WindowManager.LayoutParams params = createLayoutParams(x, y, width, height);
            // Adding a view that is already attached throws; that is caught here, so a second add
            // leaves the first window as it is.
            windowManager.addView(windowView, params);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 移除window窗口
     *
     * @param windowView
     */
    public void removeFloatView(View windowView) {

        try {
            // Removal is synchronous, so the view is detached when this returns; a view that is
            // not attached throws, and the exception is caught.
            windowManager.removeViewImmediate(windowView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
