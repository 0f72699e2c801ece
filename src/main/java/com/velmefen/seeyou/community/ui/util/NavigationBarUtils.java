/*
 * Static helpers for screen layout near the system navigation bar: finding an Activity for a
 * Context, reading the bar height, checking the API level, spotting the bar's view in a window and
 * testing whether an Activity is on top. Each method is independent and stateless. getActivity
 * falls back to the framework's activity stack, and getNavigationBarHeight uses the global app
 * context rather than an argument.
 */
package com.velmefen.seeyou.community.ui.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.ViewGroup;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;

import java.util.List;

public class NavigationBarUtils {

    private static final String NAVIGATION_BAR_BACKGROUND = "navigationBarBackground";

    /**
     * A non-Activity context, such as the application context, gives the top activity of the
     * current stack instead, so the result may be an activity other than the one that owns the
     * view.
     */
    public static Activity getActivity(Context context) {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return ActivityStackManager.getInstance().getCurrentStack().getTopActivity();
    }

    /**
     * 获取导航栏的高度
     */
    public static int getNavigationBarHeight() {
        // Stays 0 when the platform defines no navigation_bar_height dimension: getIdentifier then
        // returns 0, and getDimensionPixelSize(0) throws NotFoundException, which is caught.
        int navigationBarHeight = 0;
        try {
            Resources resources = AppContextHolder.getContext().getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            navigationBarHeight = resources.getDimensionPixelSize(resourceId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return navigationBarHeight;
    }

    /**
     * 是否是 Android 11 及以上
     */
    public static boolean isAndroid11OrAbove() {
        // VERSION_CODES.R is API level 30.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    /**
     * 以 id 的方式拿到是否存在 NAVBar 的布尔值。
     * @return 是否存在小白条。
     */
    public static boolean hasNavigationBarView(Activity activity) {
        // 获取activity根View
        ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
        if (vp != null) {
            for (int i = 0; i < vp.getChildCount(); i++) {
                vp.getChildAt(i).getContext().getPackageName();
                // -1 is View.NO_ID; only views with an id can be mapped back to a resource entry
                // name.
                if (vp.getChildAt(i).getId() != -1) {
                    String resourceEntryName = activity.getResources()
                            .getResourceEntryName(vp.getChildAt(i).getId());
                    if (NAVIGATION_BAR_BACKGROUND.equals(resourceEntryName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // 判断这个Activity是否为最顶层Activity
    public static  boolean isActivityTopmost(Activity activity){
        if (activity== null){
            return false;
        }

        boolean result = false;
        ActivityManager activityManager = (ActivityManager)activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);
        String topActivityName = "";
        if (runningTaskInfos!= null && !runningTaskInfos.isEmpty()){
            topActivityName = runningTaskInfos.get(0).topActivity.getClassName();
        }

        String className = activity.getClass().getName();
        if (className.equals(topActivityName)){
            result = true;
        }
        return result;
    }
}
