/*
 * Applies and withdraws a grayscale filter on views in three modes: global, home and home-part.
 * The filter is a hardware layer whose Paint has saturation 0. The mode flags come from the remote
 * config, inside a configured time window, or from setGrayOutside. init() reads the config once
 * and hooks the activity, fragment and segment resume callbacks, so resumed decor views and the
 * roots of named fragments or segments pass through makeViewGray or makeHomeViewGray. Each
 * make*Gray call keeps its view by soft reference in that mode's cache. When a config result
 * arrives, resetConfigSafely runs resetConfig on the main thread, and resetConfig repaints or
 * restores the cached views of every mode whose flag flipped.
 */
package com.oblatia.framework.ui.gray;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.MainThread;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.fragment.FragmentHost;
import com.oblatia.framework.fragment.LifecycleListener;
import com.oblatia.framework.fragment.SegmentObserverRegistry;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.lifecycle.FragmentWatcher;
import com.oblatia.framework.ui.GrayFrameLayout;
import com.oblatia.framework.ui.config.ConfigCenter;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 灰度色彩管理类
 */
public class GrayColorManager {

    private static final String TAG = "GrayColorFliter";

    private boolean isGrayHome;         // 首页（3个Tab）是否开启灰度
    private boolean isGrayHomePart;     // 首页局部（3个Tab）是否开启灰度
    private boolean isGrayGlobal;       // 除首页外（3个Tab）是否开启灰度
    private boolean isSetGrayOutside;   // 是否设置了外部灰度
    /**
     * True only while resetConfig runs. While it is true, make*Gray still applies the filter but
     * adds no views to the caches that resetConfig is walking.
     */
    private boolean isResetting = false; // 是否正在恢复
    private boolean hasInitConfig;      // 是否初始化过灰度配置
    /**
     * Soft references let cached views be reclaimed, and removeClearedViews prunes the dead
     * entries after each reset. Each list holds the views seen by one make*Gray method, whether or
     * not the filter was applied at the time, so a later flip of that mode can gray them.
     */
    private List<SoftReference<View>> listHomeViewCache = new ArrayList<>();
    private List<SoftReference<View>> listHomePartViewCache = new ArrayList<>();
    private List<SoftReference<View>> listGlobalViewCache = new ArrayList<>();
    /**
     * Main-looper handler, created on first use by getHandler and used only to post resets from
     * other threads.
     */
    private Handler mHandler;
    private Set<String> mExcludedActivityList; // 包含在其中的 Activity 不给根视图添加灰度图层setLayerType，而是改用 GrayFrameLayout
    private boolean init = false;
    /**
     * Simple class names compared with resumed fragments' getSimpleName(); filled by
     * addGrayFragment without duplicates.
     */
    private List<String> fragmentNames = new ArrayList<>();
    /**
     * Simple class names compared with resumed segments' getSimpleName(); filled by addGraySegment
     * without duplicates.
     */
    private List<String> dailys = new ArrayList<>();

    /**
     * Holder idiom: the instance is built when getInstance first touches this class, and JVM class
     * initialisation makes that creation happen exactly once, even across threads.
     */
    private static class InstanceHolder {
        private static GrayColorManager instance = new GrayColorManager();
    }

    public static GrayColorManager getInstance() {
        return InstanceHolder.instance;
    }

    private GrayColorManager() {
    }

    /**
     * Not synchronized; its one caller is resetConfigSafely, on the non-main-thread path.
     */
    private Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    /**
     * 初始化灰度配置
     */
    private void initConfig() {
        try {
            LogUtils.d(TAG, "==>initConfig");
            // 如果设置了外部灰度，则不走这套逻辑
            if (isSetGrayOutside) {
                LogUtils.d(TAG, "==>initConfig return isSetGrayOutside = true");
                return;
            }

            // 每次启动只初始化一次
            if (hasInitConfig) {
                return;
            }
            // Set before the config is read, so a missing config or a parse failure below is not
            // retried until resetConfig clears the flag.
            hasInitConfig = true;

            JSONObject jsonObject = ConfigCenter.getInstance().getJsonObjectFor(AppContextHolder.getContext(), "quavolix_app_setting", "global");
            // With no config object the three flags keep whatever values they had, so a reset in
            // this case finds no flip and repaints nothing.
            if (jsonObject == null) {
                LogUtils.d(TAG, "==>initConfig return jsonObject = true");
                return;
            }
            boolean style_gray = jsonObject.optBoolean("style_gray");
            boolean style_gray_home = jsonObject.optBoolean("style_gray_home");
            boolean style_gray_half = jsonObject.optBoolean("style_gray_half");
            // The time window is read only when at least one mode is requested; otherwise all
            // three flags are forced off.
            if (style_gray || style_gray_home || style_gray_half) {
                String grayStartTime = ConfigCenter.getInstance().getConfigString(AppContextHolder.getContext(), "quavolix_app_setting", "global", "style_gray_start");
                String grayEndTime = ConfigCenter.getInstance().getConfigString(AppContextHolder.getContext(), "quavolix_app_setting", "global", "style_gray_end");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // A missing or malformed time string throws here, and the catch below leaves the
                // flags at their previous values.
                Date grayStartDate = sdf.parse(grayStartTime);
                Date grayEndDate = sdf.parse(grayEndTime);
                Calendar calendar = Calendar.getInstance();
                // Both bounds are inclusive, so a check at exactly the end time still turns the
                // requested modes on.
                if (calendar.getTimeInMillis() >= grayStartDate.getTime()
                        && calendar.getTimeInMillis() <= grayEndDate.getTime()) {
                    // 这里需要赋值的
                    isGrayHome = style_gray_home;
                    isGrayGlobal = style_gray;
                    isGrayHomePart = style_gray_half;
                    LogUtils.d(TAG, "==>initConfig 已开");
                } else {
                    LogUtils.d(TAG, "==>initConfig 没开2");
                    isGrayHome = false;      // 首页
                    isGrayGlobal = false;    // 全局
                    isGrayHomePart = false;
                }
            } else {
                LogUtils.d(TAG, "==>initConfig 没开1");
                isGrayHome = false;
                isGrayGlobal = false;
                isGrayHomePart = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Activities listed here keep their decor view unfiltered on resume; createGrayFrameLayout can
     * instead swap their content FrameLayout for a GrayFrameLayout.
     */
    private void initExcludedActivities() {
        mExcludedActivityList = new HashSet<>();
        mExcludedActivityList.add("com.oblatia.framework.ui.photo.ReviewActivity");
        mExcludedActivityList.add("com.oblatia.framework.ui.photo.ClipImageActivity");
    }

    /**
     * 该Activity的根布局不添加图层，而是改用 GrayFrameLayout
     */
    private boolean isExcludedActivity(String name) {
        // The set is created only by init(), so this method and addExcludedActivity need init() to
        // have run first.
        return mExcludedActivityList.contains(name);
    }

    /**
     * 重置
     */
    private void resetConfig() {
        // Reloads config and repaints cached views only for modes whose flag changed. Every cache
        // then drops entries whose views are gone, whatever the outcome.
        try {
            LogUtils.d(TAG, "==>resetConfig");
            isResetting = true;
            // Cleared so that initConfig re-reads the config instead of returning early.
            hasInitConfig = false;
            /** 没修改之前的值*/
            boolean isGrayGlobalBefore = isGrayGlobal;
            boolean isGrayHomeBefore = isGrayHome;
            boolean isGrayHomePartBefore = isGrayHomePart;

            initConfig(); // 修改了 isGrayGlobal = ? 的值
            // Graying goes through makeViewGray, which applies the filter only while both home
            // flags are off. So with home on, a global flip to true leaves the cached views
            // uncolored-changed and does nothing visible.
            if (isGrayGlobal()) {
                if (!isGrayGlobalBefore) {    // 之前没变灰，现在需要变灰
                    LogUtils.d(TAG, "==>之前没灰，现在需要设置为灰 isGrayGlobalBefore");
                    LogUtils.d(TAG, "==>开始遍历变灰：" + listGlobalViewCache.size());
                    for (SoftReference<View> softViewRef : listGlobalViewCache) {
                        View view = softViewRef.get();
                        if (view != null) {
                            makeViewGray(view);
                        }
                    }
                    LogUtils.d(TAG, "==>遍历变灰完成");
                } else {
                    LogUtils.d(TAG, "==>之前和现在都是灰 isGrayGlobalBefore");
                }
            } else {
                if (isGrayGlobalBefore) {     // 之前是变灰的，现在不需要变灰了
                    LogUtils.d(TAG, "==>之前灰了，现在没灰");
                    LogUtils.d(TAG, "==>开始遍历变正常：" + listGlobalViewCache.size());
                    for (SoftReference<View> softViewRef : listGlobalViewCache) {
                        View view = softViewRef.get();
                        if (view != null) {
                            restoreView(view);
                        }
                    }
                    LogUtils.d(TAG, "==>遍历变正常完成");
                } else {
                    LogUtils.d(TAG, "==>之前和现在都没灰isGrayGlobalBefore");
                }
            }
            // Pruning runs whichever branch was taken, so dead references do not pile up across
            // resets.
            removeClearedViews(listGlobalViewCache);

            if (isGrayHome()) {
                if (isGrayHomeBefore) {     // 之前是变灰的
                    LogUtils.d(TAG, "==>之前和现在都是灰 isGrayHomeBefore");
                } else {                  // 之前没变灰，现在需要变灰了
                    LogUtils.d(TAG, "==>之前没灰，现在灰 isGrayHomeBefore");
                    LogUtils.d(TAG, "==>开始遍历变灰：" + listHomeViewCache.size());
                    for (SoftReference<View> softViewRef : listHomeViewCache) {
                        View view = softViewRef.get();
                        if (view != null) {
                            // makeHomeViewGray skips the filter while home-part is also on, so
                            // this repaint has an effect only when home-part is off.
                            makeHomeViewGray(view);
                        }
                    }
                    LogUtils.d(TAG, "==>遍历变灰完成");
                }
            } else {
                if (isGrayHomeBefore) {     // 之前是变灰的,现在不需要变灰了
                    LogUtils.d(TAG, "==>之前灰，现在没灰 isGrayHomeBefore");
                    LogUtils.d(TAG, "==>开始遍历变正常：" + listHomeViewCache.size());
                    for (SoftReference<View> softViewRef : listHomeViewCache) {
                        View view = softViewRef.get();
                        if (view != null) {
                            restoreView(view);
                        }
                    }
                    LogUtils.d(TAG, "==>遍历变灰完成");
                } else {                  // 之前是不需要变化的
                    LogUtils.d(TAG, "==>之前和现在都没灰 isGrayHomeBefore");
                }
            }
            removeClearedViews(listHomeViewCache);

            // Home-part is the one mode that needs no other flag off. While it is on,
            // makeHomeViewGray and makeViewGray apply no filter.
            if (isGrayHomePart()) {
                if (isGrayHomePartBefore) {     // 之前是变灰的
                    LogUtils.d(TAG, "==>之前和现在都是灰 isGrayHomePartBefore");
                } else {                  // 之前没变灰，现在需要变灰了
                    LogUtils.d(TAG, "==>之前没灰，现在灰 isGrayHomePartBefore");
                    LogUtils.d(TAG, "==>开始遍历变灰：" + listHomePartViewCache.size());
                    for (SoftReference<View> softViewRef : listHomePartViewCache) {
                        View view = softViewRef.get();
                        if (view != null) {
                            makeHomeViewGrayPart(view);
                        }
                    }
                    LogUtils.d(TAG, "==>遍历变灰完成");
                }
            } else {
                if (isGrayHomePartBefore) {     // 之前是变灰的,现在不需要变灰了
                    LogUtils.d(TAG, "==>之前灰，现在没灰 isGrayHomePartBefore");
                    LogUtils.d(TAG, "==>开始遍历变正常：" + listHomePartViewCache.size());
                    for (SoftReference<View> softViewRef : listHomePartViewCache) {
                        View view = softViewRef.get();
                        if (view != null) {
                            restoreView(view);
                        }
                    }
                    LogUtils.d(TAG, "==>遍历变灰完成");
                } else {                  // 之前是不需要变化的
                    LogUtils.d(TAG, "==>之前和现在都没灰 isGrayHomePartBefore");
                }
            }
            removeClearedViews(listHomePartViewCache);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared in finally, so an exception during a walk does not leave later make*Gray
            // calls unable to add to the caches.
            isResetting = false;
        }
    }

    /**
     * Names are simple class names, matched in onFragmentResume; a name already present is not
     * added again.
     */
    public void addGrayFragment(String fragmentName) {
        try {
            if (!fragmentNames.contains(fragmentName)) {
                fragmentNames.add(fragmentName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @MainThread
    public void addExcludedActivity(String activityName) {
        // Expects a fully qualified class name, because onActivityResumed and
        // createGrayFrameLayout compare against getClass().getName(). Empty names are ignored.
        if (!StringUtils.isEmpty(activityName)) {
            mExcludedActivityList.add(activityName);
        }
    }

    /**
     * Names are simple class names, matched in onSegmentResume; a name already present is not
     * added again.
     */
    public void addGraySegment(String segmentName) {
        try {
            if (!dailys.contains(segmentName)) {
                dailys.add(segmentName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a GrayFrameLayout only when all of these hold: global mode is on, the activity is on
     * the excluded list, the tag is exactly FrameLayout, and its id resolves to
     * android:id/content. Every other case, including any exception, returns null.
     */
    @MainThread
    public View createGrayFrameLayout(Activity activity, String name, Context context, AttributeSet attrs) {
        try {
            if (activity == null) {
                return null;
            }
            if (!GrayColorManager.getInstance().isGrayGlobal()) { // 灰度 全局模式打开
                return null;
            }

            if (context == null) {
                return null;
            }

            if (!isExcludedActivity(activity.getClass().getName())) {
                return null;
            }

            if (!"FrameLayout".equals(name)) {
                return null;
            }


            // A null attrs throws here and is caught, ending in null.
            int attrCount = attrs.getAttributeCount();
            for (int i = 0; i < attrCount; ++i) {
                String attrName = attrs.getAttributeName(i);
                String attrValue = attrs.getAttributeValue(i);
                if (attrName.equals("id")) {
                    // The id value is '@' followed by a decimal resource id, so substring(1) drops
                    // the '@' before parsing. A non-numeric value throws and ends in null.
                    int id = Integer.parseInt(attrValue.substring(1));
                    final String viewId = context.getResources().getResourceName(id);
                    if ("android:id/content".equals(viewId)) {
                        return new GrayFrameLayout(context, attrs);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * @param v 要处理的视图
     * @deprecated 此方法改成内部方法。外部请忽略
     */
    @Deprecated
    public void setViewGray(View v) {
        // Delegates, so the view is also added to the global cache.
        makeViewGray(v);
    }

    /**
     * Guarded by the init flag, so the config read and all callback registrations happen at most
     * once; later calls return at once.
     */
    public void init() {
        try {
            if (init) {
                return;
            }
            init = true;
            LogUtils.d(TAG, "==>init");
            initConfig();
            initExcludedActivities();
            // Each config result triggers a reset, which re-reads the config and repaints only the
            // modes that flipped.
            ConfigCenter.getInstance().addListener(new ConfigCenter.ResultListener() {
                @Override
                public void onResult(@Nullable Object o) {
                    LogUtils.d(TAG, " ConfigCenterSDK  callback and resetConfig");
                    resetConfigSafely();
                }

            });
            ActivityStackManager.getInstance().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle bundle) {

                }

                @Override
                public void onActivityStarted(@NonNull Activity activity) {

                }

                @Override
                public void onActivityResumed(@NonNull Activity activity) {
                    String stringName = activity.getClass().getName();
                    LogUtils.d(TAG, "onResume activityName:" + stringName);
                    // Excluded activities are skipped here; for them graying depends on the
                    // GrayFrameLayout from createGrayFrameLayout.
                    if (!isExcludedActivity(stringName)) { // activity 名字
                        // The decor view is cached in the global list even while global mode is
                        // off, so a later flip can gray it.
                        GrayColorManager.getInstance().makeViewGray(activity.getWindow().getDecorView());

                    }
                }

                @Override
                public void onActivityPaused(@NonNull Activity activity) {

                }

                @Override
                public void onActivityStopped(@NonNull Activity activity) {

                }

                @Override
                public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {

                }

                @Override
                public void onActivityDestroyed(@NonNull Activity activity) {

                }
            });
            ActivityStackManager.getInstance().getFragmentLifecycle().addFragmentWatcher(new FragmentWatcher() {
                @Override
                public void onFragmentCreate(@NonNull Fragment fragment, @Nullable Bundle bundle) {
                }

                @Override
                public void onFragmentStart(@NonNull Fragment fragment) {

                }

                @Override
                public void onFragmentResume(@NonNull Fragment fragment) {
                    String name = fragment.getClass().getSimpleName();
                    LogUtils.d(TAG, "onResume fragmentName:" + name);

                    // Matching is by simple name, so same-named classes in different packages all
                    // match.
                    for (String fragmentName : fragmentNames) {
                        if (fragmentName.equals(name)) {
                            GrayColorManager.getInstance().makeHomeViewGray(fragment.getView());
                        }
                    }

                }

                @Override
                public void onFragmentPause(@NonNull Fragment fragment) {

                }

                @Override
                public void onFragmentStop(@NonNull Fragment fragment) {

                }

                @Override
                public void onFragmentDestroy(@NonNull Fragment fragment) {

                }
            });
            SegmentObserverRegistry.addObserver(new LifecycleListener() {
                @Override
                public void onSegmentResume(@NonNull FragmentHost segment) {
                    // Runs the interface's default handling before matching.
                    LifecycleListener.super.onSegmentResume(segment);
                    String name = segment.getClass().getSimpleName();
                    LogUtils.d(TAG, "onResume segmentName:" + name);

                    for (String segmentName : dailys) {
                        if (segmentName.equals(name)) {
                            GrayColorManager.getInstance().makeHomeViewGray(segment.getView());
                        }
                    }

                }
            });
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @deprecated 此方法不做任何操作，外部请勿调用
     */
    @Deprecated
    public void release() {
    }

    /**
     * 是否开启灰度效果。
     *
     * @return true: 开启
     */
    public boolean isGrayGlobal() {
        return isGrayGlobal;
    }

    /**
     * 是否首页（3个Tab）灰度效果
     */
    public boolean isGrayHome() {
        return isGrayHome;
    }

    /**
     * 是否首页局部（3个Tab）灰度效果
     */
    public boolean isGrayHomePart() {
        return isGrayHomePart;
    }

    /**
     * 缓存中是否已有该视图的引用
     */
    private boolean containsView(List<SoftReference<View>> cache, View view) {
        // Compares by identity. A cleared reference returns null from get(), so it matches a null
        // view.
        for (SoftReference<View> reference : cache) {
            if (reference.get() == view) {
                return true;
            }
        }
        return false;
    }

    /**
     * 移除缓存中已被回收的视图引用
     */
    private void removeClearedViews(List<SoftReference<View>> cache) {
        // Walks from the end so that removing index i does not shift entries not yet visited. For
        // example, with [live, dead, dead] it removes index 2, then index 1.
        for (int i = cache.size() - 1; i >= 0; i--) {
            if (cache.get(i).get() == null) {
                cache.remove(i);
            }
        }
    }


    /**
     * 使传入的视图直接或间接（当视图是 ViewGroup 时，它的所有子孙结点）黑白化。
     *
     * @param view 要处理的视图
     */
    public void makeHomeViewGray(View view) {
        try {
            // Home mode yields to home-part: with both flags on, this method applies no filter and
            // only caches the view.
            if (isGrayHome() && !isGrayHomePart()) {
                if (view == null) {
                    return;
                }
                Paint paint = new Paint();
                ColorMatrix cm = new ColorMatrix();
                // Saturation 0 maps each color to its luminance, giving grayscale. The hardware
                // layer draws the whole view subtree through this paint.
                cm.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
                paint.setColorFilter(filter);
                view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            }
            if (isResetting) {
                return;
            }
            // The view is cached even when the filter was skipped above, so a reset can gray it
            // later.
            if (listHomeViewCache != null && !containsView(listHomeViewCache, view)) {
                listHomeViewCache.add(new SoftReference<View>(view));
                LogUtils.d(TAG, "makeHomeViewGray listHomeViewCache.size:" + listHomeViewCache.size());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使传入的视图直接或间接（当视图是 ViewGroup 时，它的所有子孙结点）黑白化。
     *
     * @param view 要处理的视图
     */
    public void makeHomeViewGrayPart(View view) {
        try {
            // Unlike the other two modes, this one applies whenever its own flag is on.
            if (isGrayHomePart()) {
                if (view == null) {
                    return;
                }
                Paint paint = new Paint();
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
                paint.setColorFilter(filter);
                view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            }
            if (isResetting) {
                return;
            }
            if (listHomePartViewCache != null && !containsView(listHomePartViewCache, view)) {
                listHomePartViewCache.add(new SoftReference<View>(view));
                LogUtils.d(TAG, "makeHomeViewGrayPart listHomePartViewCache.size:" + listHomePartViewCache.size());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使传入的视图直接或间接（当视图是 ViewGroup 时，它的所有子孙结点）黑白化。
     *
     * @param view 要处理的视图
     */
    public void makeViewGray(View view) {
        try {
            // Global mode applies only when both home modes are off.
            if (isGrayGlobal() && !isGrayHome() && !isGrayHomePart()) {
                if (view == null) {
                    return;
                }
                Paint paint = new Paint();
                ColorMatrix cm = new ColorMatrix();
                cm.setSaturation(0);
                ColorMatrixColorFilter filter = new ColorMatrixColorFilter(cm);
                paint.setColorFilter(filter);
                view.setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            }
            if (isResetting) {
                return;
            }
            if (listGlobalViewCache != null && !containsView(listGlobalViewCache, view)) {
                listGlobalViewCache.add(new SoftReference<View>(view));
                LogUtils.d(TAG, "makeViewGray listGlobalViewCache.size:" + listGlobalViewCache.size());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 恢复原色（消除灰度效果）
     *
     * @param view 要恢复原色的视图
     */
    public void restoreView(View view) {
        if (view == null) {
            return;
        }
        try {
            // 创建一个画笔
            Paint gPaint = new Paint();
            // A plain Paint has no color filter, so setting the layer again with it removes the
            // grayscale; the view keeps a hardware layer.
            view.setLayerType(View.LAYER_TYPE_HARDWARE, gPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重置设置
     */
    public void resetConfigSafely() {
        // On the main thread the reset runs synchronously. From any other thread it is posted, so
        // callers there still see the old flags when this returns.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            resetConfig();
        } else {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    resetConfig();
                }
            });
        }
    }

    /**
     * @param isGray 设置为灰色
     * @deprecated
     */
    @Deprecated
    public void setGrayOutside(boolean isGray) {
        // From now on initConfig returns early, so later config results no longer change any flag.
        // This call does not repaint cached views.
        isSetGrayOutside = true;
        isGrayGlobal = isGray;
    }
}
