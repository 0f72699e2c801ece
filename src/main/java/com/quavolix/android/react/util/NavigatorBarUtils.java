/*
 * Reports on the device's soft navigation bar: whether one exists, its height, whether the user
 * has hidden it, and whether it takes screen space. It then shows or hides a view based on the
 * hidden state. A single instance, created on the first getInstance call, picks the settings key
 * that isNavigationBarHidden reads, based on the device brand. Context comes from
 * AppContextHolder, so the application context must be set before these methods run.
 */
package com.quavolix.android.react.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.framework.context.AppContextHolder;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * Description：底部虚拟按钮辅助类
 * <p>
 * 1.底部虚拟按键显示隐藏状态获取
 * <p>
 * 2.底部虚拟按键所占高度的获取
 * <p>
 * 3.依据虚拟按键显示隐藏状态来更新参数视图的显示隐藏状态
 * <p>
 * 4.是否拥有底部虚拟按钮（屏幕上有没有这部分）
 */
public class NavigatorBarUtils {

    private String navKey = "navigationbar_is_min";

    private NavigatorBarUtils() {
        super();
        initNavKey();
    }

    public static NavigatorBarUtils getInstance() {
        return NavigatorBarHolder.INSTANCE;
    }

    private static JoinPoint.StaticPart methodCallPoint = null;

    static {
        initJoinPoints();
    }

    /**
     * Builds, once per class load, the static join point that describes the
     * Context.getSystemService call. hasNavigationBarOnScreen reuses it on every call.
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("NavigatorBarUtils.java", NavigatorBarUtils.class);
        methodCallPoint = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 70);
    }

    /**
     * Target of NavigatorBarServiceClosure.run, which performs the real getSystemService call. The
     * utils and joinPoint arguments are not used.
     */
    static final Object getSystemServiceCall(NavigatorBarUtils utils, Context context, String serviceName, JoinPoint joinPoint) {
        return context.getSystemService(serviceName);
    }

    /**
     * Unrecognised brands fall back to the same key as the field's initial value.
     */
    private void initNavKey() {
        if (Build.BRAND.equalsIgnoreCase("HUAWEI")) {
            navKey = "navigationbar_is_min";
        } else if (Build.BRAND.equalsIgnoreCase("XIAOMI")) {
            navKey = "force_fsg_nav_bar";
        } else if (Build.BRAND.equalsIgnoreCase("VIVO")) {
            navKey = "navigation_gesture_on";
        } else if (Build.BRAND.equalsIgnoreCase("OPPO")) {
            navKey = "navigation_gesture_on";
        } else {
            navKey = "navigationbar_is_min";
        }
    }

    private static class NavigatorBarHolder {
        private final static NavigatorBarUtils INSTANCE = new NavigatorBarUtils();
    }

    /**
     * 判断是否有底部虚拟按钮
     *
     * @return true：有虚拟按钮；false：无虚拟按钮
     */
    public boolean hasSoftNavigationBar() {
        try {
            boolean hasPermanentMenuKey = ViewConfiguration.get(AppContextHolder.getContext()).hasPermanentMenuKey();
            boolean deviceHasKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            // Reports a soft bar only when the device has neither a permanent menu key nor a
            // hardware back key. Any exception while checking yields false.
            if (!hasPermanentMenuKey && !deviceHasKey) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取当前手机存储的键
     */
    public String getNavKey() {
        return navKey;
    }

    /**
     * 获取虚拟导航栏高度
     */
    public int getNavigationBarHeight() {
        int navigationBarHeight = 0;
        Resources resources = null;
        try {
            resources = AppContextHolder.getContext().getResources();
            // getIdentifier returns 0 when the dimension is absent. getDimensionPixelSize then
            // throws NotFoundException, which leaves the height at 0.
            int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            navigationBarHeight = resources.getDimensionPixelSize(id);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return navigationBarHeight;
    }

    /**
     * 判断是否是虚拟导航栏隐藏状态
     *
     * @return true：隐藏；
     * false：正常(启用状态)
     */
    public boolean isNavigationBarHidden() {
        int isNavigationBarHidden = 0;


        try {
            // Below Lollipop the flag is read from Settings.System. From Lollipop on, two brands
            // store it in Settings.Secure and the rest in Settings.Global. An exception leaves the
            // value at 0, which also reports visible.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                isNavigationBarHidden = Settings.System.getInt(AppContextHolder.getContext().getContentResolver(), navKey, -1);
            } else {
                if (Build.BRAND.equalsIgnoreCase("VIVO") || Build.BRAND.equalsIgnoreCase("OPPO")) {
                    isNavigationBarHidden = Settings.Secure.getInt(AppContextHolder.getContext().getContentResolver(), navKey, -1);
                } else {
                    isNavigationBarHidden = Settings.Global.getInt(AppContextHolder.getContext().getContentResolver(), navKey, -1);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a stored value of 1 reports hidden. A missing setting reads as the default -1 and
        // reports visible.
        return isNavigationBarHidden == 1;
    }


    /**
     * 判断屏幕上是否显示虚拟导航栏（屏幕真实高度与可用高度不同）。
     *
     * @return true：显示；false：未显示
     */
    @Deprecated
    public boolean hasNavigationBarOnScreen(Activity activity) throws Throwable {
        Context context = AppContextHolder.getContext();
        // Builds a join point for this call and hands the real lookup to AspectjUtil's around
        // advice, through a closure carrying this, the context, the service name and the join
        // point. The returned object is cast to WindowManager.
        JoinPoint joinPoint = Factory.makeJP(methodCallPoint, this, context, "window");
        Display display = ((WindowManager) AspectjUtil.aspectOf().location(new NavigatorBarServiceClosure(new Object[]{this, context, "window", joinPoint}).linkClosureAndJoinPoint(4112))).getDefaultDisplay();
        Point realDisplaySize = new Point();
        display.getRealSize(realDisplaySize);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Compares the full physical height with the height the activity's display metrics report.
        // For example, a real height of 2340 against 2210 available returns true, and equal values
        // return false.
        return realDisplaySize.y != displayMetrics.heightPixels;
    }

    /**
     * 依据虚拟导航栏隐藏状态更新视图的显示隐藏状态
     *
     * @param view
     */
    public void updateViewVisibility(View view) {
        if (view != null) {
            // GONE rather than INVISIBLE, so the view gives up its layout space while the bar is
            // hidden.
            view.setVisibility(isNavigationBarHidden() ? View.GONE : View.VISIBLE);
        }
    }
}
