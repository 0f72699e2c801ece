/*
 * Process-wide registry of share listeners, grouped per page under the decimal string of the
 * activity's hashCode. Its constructor registers a lifecycle callback so that, 20 seconds after
 * any activity is destroyed, that page's listeners are dropped and its state is reset in the QQ,
 * Qzone, WeChat, WeChat moments and Sina handlers. onActivityFinished does the same immediately.
 * Lookups never return null.
 */
package com.oblatia.framework.share.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareSdkManager;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 按页面记录分享回调列表
 */
public class ShareCallbackManager {

    private static String TAG = "ShareCallBackManager";
    /**
     * Keys are "" + hashCode, so an activity with hash 12345 maps to "12345", or the fixed "1111"
     * key when the activity is null. Each list holds listeners without equals-duplicates.
     */
    private HashMap<String, List<ShareListener>> callbacks = new HashMap<>();

    /**
     * The holder class creates the instance on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once.
     */
    private static class InstanceHolder {
        static ShareCallbackManager INSTANCE = new ShareCallbackManager();
    }

    private ShareCallbackManager() {

        ActivityStackManager.getInstance().addActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }


            @Override
            public void onActivityDestroyed(final Activity activity) {
                // Key, hash and name are captured now so the delayed task needs no reference to
                // the destroyed activity.
                final String key = "" + activity.hashCode();
                final int hash = activity.hashCode();
                final String activityName = activity.getClass().getSimpleName();
                // 页面销毁20秒后再移除回调并重置分享状态
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.log(TAG, "onActivityDestroyed removeCallback activityName:" + activityName);
                        removeCallbacks(key);
                        ShareCallbackManager.this.resetShareStates(hash);
                    }
                }, 20000);
            }
        });
    }

    public static ShareCallbackManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * 添加一个分享listener 类似观察者模式
     */
    public void addCallback(Activity activity, ShareListener callback) {

        if (callback == null) {
            return;
        }

        try {
            if (activity == null) {
                // A null activity always gets a fresh one-element list that overwrites the "1111"
                // entry, so only the most recently added such listener is kept.
                List<ShareListener> callbacks = new ArrayList<>();
                callbacks.add(callback);
                this.callbacks.put("1111", callbacks);
                LogUtils.log(TAG, "addCallback1 key:1111" + " callbacksize:" + callbacks.size());
                return;
            }
            LogUtils.log(TAG, "addCallback activityName:" + activity.getClass().getSimpleName());
            String key = "" + activity.hashCode();
            if (!this.callbacks.containsKey(key)) {
                List<ShareListener> list = new ArrayList<>();
                list.add(callback);
                this.callbacks.put(key, list);
                LogUtils.log(TAG, "addCallback2 key:" + key + " callbacksize:" + list.size());
            } else {
                List<ShareListener> callbacks = this.callbacks.get(key);
                // contains compares with equals, so adding an equal listener twice is ignored.
                if (!callbacks.contains(callback)) {
                    callbacks.add(callback);
                    LogUtils.log(TAG, "addCallback3 key:" + key + " callbacksize:" + callbacks.size());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 从回调列表中获取回调
     */
    public List<ShareListener> getCallbacks(String key) {
        // A null or unknown key yields a new empty list that is not stored. A known key yields the
        // stored list itself, so later clears or removals show through it.
        if (key == null) {
            return new ArrayList<>();
        }
        List<ShareListener> listeners = callbacks.get(key);
        if (listeners == null) {
            return new ArrayList<>();
        }
        return callbacks.get(key);

    }

    /**
     * 移除该页面的回调并重置分享状态
     */
    public void onActivityFinished(Activity activity) {
        // Removal happens at once; the delayed destroy task later finds no list for this key and
        // only resets the states again.
        String key = "" + activity.hashCode();
        removeCallbacks(key);
        resetForActivity(activity);
    }

    /**
     * 重置分享状态
     */
    public void resetShareStates(int hash) {
        Context context = AppContextHolder.getContext();
        ShareSdkManager shareSdkManager = ShareSdkManager.getInstance(context);
        // Each handler is fetched with false and told to reset the state kept for this activity
        // hash; no other platforms are reset here.
        shareSdkManager.getHandler(SHARE_MEDIA.QQ, false).resetState(hash);
        shareSdkManager.getHandler(SHARE_MEDIA.QZONE, false).resetState(hash);
        shareSdkManager.getHandler(SHARE_MEDIA.WEIXIN, false).resetState(hash);
        shareSdkManager.getHandler(SHARE_MEDIA.WEIXIN_CIRCLE, false).resetState(hash);
        shareSdkManager.getHandler(SHARE_MEDIA.SINA, false).resetState(hash);
    }

    /**
     * 重置该页面的分享状态
     */
    public void resetForActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        resetShareStates(activity.hashCode());
    }

    /**
     * 从列表中删除回调
     */
    public void removeCallback(ShareListener callback) {
        try {
            // Scans every page's list and removes all entries that are the same object (==),
            // unlike addCallback's equals check. Lists left empty stay in the map.
            Iterator entries = this.callbacks.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                List<ShareListener> callbacks = (List<ShareListener>) entry.getValue();
                if (callbacks == null) {
                    continue;
                }
                Iterator<ShareListener> iterator = callbacks.iterator();
                while (iterator.hasNext()) {
                    ShareListener shareListener = iterator.next();
                    if (shareListener == callback) {
                        iterator.remove();
                        LogUtils.log(TAG, "removeCallback4 success");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void removeCallbacks(String key) {
        if (key == null) {
            return;
        }
        try {
            List<ShareListener> callbacks = this.callbacks.get(key);
            if (callbacks == null) {
                return;
            }
            LogUtils.log(TAG, "removeCallback key:" + key + " callbacksize:" + callbacks.size());
            // Clearing before removal also empties the list for any caller still holding it from
            // getCallbacks.
            callbacks.clear();
            this.callbacks.remove(key);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
