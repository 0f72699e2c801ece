/*
 * Launches an ACTION_VIEW or caller-supplied intent and reports through a ResultCallback whether
 * the app left the foreground. A launch from the background is deferred by DELAY_JUMP and fails if
 * the app is still in the background then. After startActivity, static state (isWaiting,
 * pendingCallback and one main-thread Handler) is shared with the lifecycle hooks. onAppBackground
 * marks success, onActivityResumed marks failure, and a DELAY_MONITOR timer inspects the top task
 * as a fallback. markSuccess and markFailure act only while isWaiting is true; each clears it and
 * cancels the timer.
 */
package com.oblatia.framework.ui.gray;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.danikula.videocache.l;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;

import java.util.List;

public class SchemaJumpUtil {
    private static final String LOG_TAG = "SchemaJumpUtil";
    /**
     * applyTbopenFlags tests this prefix with a plain startsWith, so it also matches schemes that
     * merely begin with these letters.
     */
    public static String SCHEME = "tbopen";
    private static final int DELAY_JUMP = 500;
    private static final int DELAY_MONITOR = 30000;

    /**
     * A null context or empty uri fails at once through the callback without touching the waiting
     * state.
     */
    public static void jumpWithUri(final Context context, final String uri, final ResultCallback callback) {
        try {

            if (context == null || TextUtils.isEmpty(uri)) {
                if (callback != null) {
                    callback.onResult(false);
                }
                return;
            }

            Uri intentUrl = Uri.parse(uri);
            final Intent intent = new Intent(Intent.ACTION_VIEW, intentUrl);
            jumpWhenForeground(context, intent, callback);
        } catch (Exception e) {
            e.printStackTrace();
            l.b(LOG_TAG, "出现异常，认为跳转失败");
            // markFailure reports only while isWaiting is true, so an exception thrown before a
            // launch has set it delivers no callback.
            markFailure(callback);
        }
    }

    /**
     * tbopen://xxxx 类型的跳转链接增加flags
     */
    public static void applyTbopenFlags(String uri,Intent intent){
        // Uses setFlags, not addFlags, so any existing flags are replaced with new-task,
        // single-top and clear-task. This applies only to uris starting with SCHEME; in the test
        // environment a toast also announces it.
        if (!TextUtils.isEmpty(uri) && intent != null && uri.startsWith(SCHEME)) {
            if (ConfigManager.getInstance(AppContextHolder.getContext()).isTestEnv()) {
                ToastUtil.show(AppContextHolder.getContext(), "测试环境提醒：识别到是tbopen dp，添加flag");
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
    }
    /**
     * 支持intent的跳转
     */
    public static void jumpWithIntent(Context context, Intent intent, ResultCallback callback) {
        if (context == null || intent == null) {
            if (callback != null) {
                callback.onResult(false);
            }
            return;
        }
        jumpWhenForeground(context, intent, callback);
    }

    static void notifySuccess(ResultCallback callback){
        markSuccess(callback);
    }

    /**
     * 在前台才可以显示
     */
    private static void jumpWhenForeground(final Context context, final Intent intent, final ResultCallback callback) {
        try {
            // From the background the start is retried once after DELAY_JUMP. If the app is still
            // in the background then, isWaiting is forced to true so that markFailure, which acts
            // only while waiting, delivers false and clears the flag.
            if (ActivityStackManager.getInstance().getAppStatus().isInBackground()) {
                l.b(LOG_TAG, "后台调用，延迟500ms调用，确认postDelay是否可以执行");
                //后台调用,确认postDelay是否可以执行
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityStackManager.getInstance().getAppStatus().isInBackground()) {
                            l.b(LOG_TAG, "说明还在后台，超大概率无法跳转，返回失败");
                            isWaiting = true;
                            markFailure(callback);
                        } else {
                            startAndMonitor(context, intent, callback);
                        }
                    }
                }, DELAY_JUMP);
            } else {
                startAndMonitor(context, intent, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private static boolean isWaiting;
    private static Handler handler;
    private static ResultCallback pendingCallback;

    /**
     * Created lazily on the main looper and shared by every delayed task here.
     * removeCallbacksAndMessages(null) therefore cancels all of this class's pending runnables.
     */
    private static Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }


    private static void startAndMonitor(final Context context, final Intent intent, final ResultCallback callback) {
        try {
            l.c(LOG_TAG, " ==>handleSchemaUriLogicImp");
            // Callback and flag are set before startActivity so lifecycle hooks fired by the
            // launch find them.
            pendingCallback = callback;
            isWaiting = true;
            // A non-Activity context can start an activity only with the new-task flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            // Cancels any timer left from an earlier launch before scheduling this one.
            getHandler().removeCallbacksAndMessages(null);
            // 监听三十秒
            getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // After 30 seconds, being in the background while still waiting counts as
                        // success. Our own package on top while still waiting counts as failure.
                        // An empty task list or any exception counts as success. Another package
                        // on top leaves the result to the lifecycle hooks.
                        if (ActivityStackManager.getInstance().getAppStatus().isInBackground()) {
                            if (isWaiting) {
                                l.b(LOG_TAG, "已经在后台，说明已经跳转成功");
                                notifySuccess(callback);
                            } else {
                                l.c(LOG_TAG, "已经在后台，但未处于等待状态，不处理");
                            }
                        } else {
                            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                            // 判断栈顶 activity
                            if (activityManager != null) {
                                List<ActivityManager.RunningTaskInfo> runningTask = activityManager.getRunningTasks(1);
                                if (runningTask == null || runningTask.isEmpty()) {
                                    l.b(LOG_TAG, "无法获取栈顶信息，直接认为跳转成功 isWaiting:" + isWaiting);
                                    notifySuccess(callback);
                                } else {
                                    String topPackage = runningTask.get(0).topActivity.getPackageName();
                                    String topActivity = runningTask.get(0).topActivity.getClassName();

                                    String myPackage = context.getPackageName();
                                    l.b(LOG_TAG, "栈顶包名：" + topPackage + " 我的包名：" + myPackage + " activity：" + topActivity + " isWaiting:" + isWaiting);
                                    if (myPackage.equals(topPackage)) {
                                        if (isWaiting) {
                                            l.b(LOG_TAG, "栈顶依然是自身app，没有跳转成功");
                                            markFailure(callback);
                                        } else {
                                            l.c(LOG_TAG, "栈顶依然是自身app,但未处于等待状态，不处理");
                                        }
                                    } else {
                                        l.b(LOG_TAG, "栈顶是其他app，可能跳转成功了,也可能是系统弹窗");
                                        // Both branches only log. A later onActivityResumed would
                                        // report failure, and going to the background would report
                                        // success.
                                        if (topActivity != null && topActivity.equals("com.miui.wakepath.ui.ConfirmStartActivity")) {
                                            l.b(LOG_TAG, "说明命中了小米的跳转弹窗,进行等待选择，如果用户选择拒绝后，会出onResume");
                                        } else {
                                            l.b(LOG_TAG, "说明可能已经跳转到目标页了，如果是真的，那一定会触发后台事件，此时继续等");
                                        }
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        l.b(LOG_TAG, "出现异常，可能是api不允许获取了，认为跳转成功");
                        notifySuccess(callback);
                    }
                }
            }, DELAY_MONITOR);
        } catch (Exception e) {
            e.printStackTrace();
            l.b(LOG_TAG, "出现异常，认为跳转失败");
            markFailure(callback);
        }
    }

    /**
     * While a launch waits, leaving the foreground counts as success. The callback reference is
     * dropped afterward either way.
     */
    public static void onAppBackground() {
        l.b(LOG_TAG, "==>onAppBg");
        if (isWaiting) {
            l.b(LOG_TAG, "==>onAppBg,说明跳转成功");
            markSuccess(pendingCallback);
            pendingCallback = null;
        }
    }

    /**
     * The activity argument affects only the logged name.
     */
    public static void onActivityResumed(Activity activity) {
        String name = activity != null ? activity.getClass().getSimpleName() : "";
        l.b(LOG_TAG, "==>onResume isWaiting:" + isWaiting + " " + name);
        //如果当前在跳转中，回到前台说明跳转失败
        if (isWaiting) {
            l.b(LOG_TAG, "==>onResume,说明跳转失败");
            markFailure(pendingCallback);
            pendingCallback = null;
        }
    }

    /**
     * The flag is cleared before the callback runs, so a lifecycle event triggered from inside the
     * callback cannot report a second time.
     */
    private static void markFailure(ResultCallback callback) {
        if (isWaiting) {
            isWaiting = false;
            l.b(LOG_TAG, "==>onFail,说明跳转失败");
            if (callback != null) {
                callback.onResult(false);
            }
            getHandler().removeCallbacksAndMessages(null);
        }
    }

    private static void markSuccess(ResultCallback callback) {
        if (isWaiting) {
            isWaiting = false;
            if (callback != null) {
                callback.onResult(true);
            }
            getHandler().removeCallbacksAndMessages(null);
        }
    }
}
