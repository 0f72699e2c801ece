/*
 * Reads navigation bar facts from the platform: whether a bar is shown, whether the device has
 * one, and how tall it is. The shown test gets the WindowManager through AspectjUtil. It passes a
 * join point built from the static part made once in the class initializer, plus a
 * SystemServiceCallWrapper that calls back into getSystemServiceInternal. The height is reported
 * only when the shown test passes, while hasNavigationBar checks resources and the
 * qemu.hw.mainkeys system property.
 */
package com.quavolix.ecoflowtaskview.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.framework.ui.statusbar.StatusBarUtils;
import com.oblatia.sdk.core.DeviceUtils2;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class NavigationBarUtils {
    /**
     * Built once by the static initializer and reused for each isNavigationBarShown call.
     */
    private static JoinPoint.StaticPart aspectJoinPoint;
    static {
        initAspectJoinPoint();
    }

    private static void initAspectJoinPoint() {
        Factory factory = new Factory("ScreenUtils.java", NavigationBarUtils.class);
        aspectJoinPoint = factory.makeSJP("method-call", factory.makeMethodSig("401", "getSystemService", "android.content.Context", "java.lang.String", "arg0", "", "java.lang.Object"), 71);
    }

    /**
     * 手机是否显示了导航栏
     * @return true表示导航栏被显示  false表示导航栏没有显示
     */
    private static boolean isNavigationBarShown(Context context) {
        //判断手机有虚拟键
        Display display = null;
        try {
            //getSystemService 调用经 AspectjUtil 切面转发
            JoinPoint joinPoint = Factory.makeJP(aspectJoinPoint, null, context, "window");
            WindowManager windowManager = (WindowManager) AspectjUtil.aspectOf().location(new SystemServiceCallWrapper(new Object[]{context, "window", joinPoint}).linkClosureAndJoinPoint(16));
            display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            DisplayMetrics displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);
            int heightDifferencel = StatusBarUtils.getStatusBarHeight(context);
            int heightDifference;
            boolean result;
            heightDifference = displayMetrics.heightPixels;
            // The bar counts as shown unless the app height plus the status bar exceeds the real
            // screen height. Example: real height 2400, app height 2200 and status bar 80 give
            // 2280, so shown; an app height of 2400 gives 2480, so not shown.
            if ((heightDifference + heightDifferencel) > point.y) {//Y轴标识当前手机的高度
                result = false;
            } else {
                result = true;
            }
            return result;
        } catch (Throwable ex){
            // Any throwable is rethrown unchanged, checked ones included, without being wrapped.
            throw sneakyThrow(ex);
        }
    }

    private static String getQemuMainKeys() {
        String keys = null;
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                // SystemProperties is reached by reflection; any failure, and any SDK below
                // KITKAT, returns null.
                final Class<?> perfTuneClass = Class.forName("android.os.SystemProperties");
                final Method    method  = perfTuneClass.getDeclaredMethod("get",String.class);
                method.setAccessible(true);
                final Object    instance = null; /*static method*/
                final String line = (String) method.invoke(instance,"qemu.hw.mainkeys");
                keys = line;
            } catch (Throwable ignored) {
            }
        }
        return keys;
    }

    /**
     * 获取导航栏的高度，单位是px
     * @return px高度
     */
    public static int getNavigationBarHeight(Context context) {
        return getNavigationBarHeightInternal(context,true);
    }

    public static int getNavigationBarHeightInternal(Context context, boolean isNativeDevice) {
        int barHeight = 0;
        if(isNavigationBarShown(context)) {
            Resources resources = context.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            // With no such resource, or when the bar is not shown, the height is 0. The non-native
            // path divides the raw dimension by DeviceUtils2.getDensity and truncates toward zero.
            if (resourceId > 0) {
                if(isNativeDevice){
                    return resources.getDimensionPixelSize(resourceId);
                }else{
                    return (int) (resources.getDimension(resourceId) / DeviceUtils2.getDensity(context));
                }
            }
        }
        return barHeight;
    }

    /**
     * Target of SystemServiceCallWrapper.run; performs the actual Context.getSystemService call.
     */
    static final Object getSystemServiceInternal(Context context, String serviceName, JoinPoint joinPoint) {
        return context.getSystemService(serviceName);
    }

    /**
     * 手机是否有虚拟按键(导航栏)
     *
     * */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean hasNavigationBar(Context context) {
        boolean hasNavigationBar = false;
        Resources resources = context.getResources();
        int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
        // When the platform resource exists, a qemu.hw.mainkeys value of "1" or "0" overrides it,
        // and any other value, null included, keeps it; without the resource, a device with no
        // permanent menu key counts as having a bar.
        if (id != 0) {
            hasNavigationBar = resources.getBoolean(id);
            String keys = getQemuMainKeys();
            if ("1".equals(keys)) {
                //1 表示没有导航栏 0表示有导航栏
                hasNavigationBar = false;
            } else if ("0".equals(keys)) {
                hasNavigationBar = true;
            }
        } else {
            ViewConfiguration vc = ViewConfiguration.get(context);
            hasNavigationBar = !vc.hasPermanentMenuKey();
        }
        return hasNavigationBar;
    }

    //原样抛出异常，受检异常无需声明
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
