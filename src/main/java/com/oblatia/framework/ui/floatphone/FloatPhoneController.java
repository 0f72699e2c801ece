/*
 * Drives an incoming-call overlay. showFloatView checks the overlay permission, adds a
 * FloatPhoneView to the window manager at full width, binds the call data, starts ringing and
 * vibration, and then wires up a click listener. Each of the four clicks stops the ringing,
 * removes the overlay and then forwards the click to the caller's listener. A synchronized
 * singleton holds the helpers, and each helper is created lazily on first use, so the same view,
 * window manager and ring manager serve every call. checkFloatPermission hands permission checks
 * and requests to FloatPhonePermissionManager.
 */
package com.oblatia.framework.ui.floatphone;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.ui.gray.PermissionUtil;
import com.oblatia.sdk.core.LogUtils;

/**
 * 功能描述：悬浮电话控制器
 */
public class FloatPhoneController {

    private static final String TAG = "FloatPhoneController";
    private static FloatPhoneController instance;
    private MediaActionReporter mediaReporter;
    private FloatPhonePermissionManager permissionManager;
    private FloatPhoneRingManager ringManager;
    private FloatWindowManager floatWindowManager;
    private FloatPhoneView phoneView;
    private boolean visible = false;

    /**
     * 获取媒体动作上报对象
     *
     * @return
     */
    private MediaActionReporter getMediaReporter() {
        if (mediaReporter == null) {
            mediaReporter = new MediaActionReporter();
        }
        return mediaReporter;
    }

    /**
     * 获取权限管理对象
     *
     * @return
     */
    private FloatPhonePermissionManager getPermissionManager() {
        if (permissionManager == null) {
            permissionManager = new FloatPhonePermissionManager();
        }
        return permissionManager;
    }

    /**
     * 获取振铃对象
     *
     * @return
     */
    private FloatPhoneRingManager getRingManager() {
        if (ringManager == null) {
            ringManager = new FloatPhoneRingManager();
        }
        return ringManager;
    }


    /**
     * 获取悬浮窗视图
     *
     * @param context
     * @return
     */
    private FloatPhoneView getPhoneView(Context context) {
        // The view is built with the first Context passed in and is kept for the life of the
        // singleton; contexts passed later do not create a new view.
        if (phoneView == null) {
            phoneView = new FloatPhoneView(context);
        }
        return phoneView;
    }

    /**
     * 获取悬浮窗管理器
     *
     * @param context
     * @return
     */
    private FloatWindowManager getFloatWindowManager(Context context) {
        // Like the view, the window manager is bound to the Context of the first call and reused
        // afterwards.
        if (floatWindowManager == null) {
            floatWindowManager = new FloatWindowManager(context);
        }
        return floatWindowManager;
    }

    /**
     * Synchronized, so two threads racing on the first call still create just one controller.
     */
    public synchronized static FloatPhoneController getInstance() {
        if (instance == null) {
            instance = new FloatPhoneController();
        }
        return instance;
    }


    /**
     * 隐藏悬浮窗
     *
     * @param context
     */
    public void hideFloatView(Context context, boolean isHangUp) {
        // Exceptions are caught and printed, including the one the window manager throws when the
        // view is not attached. That makes calling this with nothing shown harmless.
        try {
            //获取悬浮窗视图
            FloatPhoneView phoneView = getPhoneView(context);
            //获取悬浮窗管理器
            FloatWindowManager floatWindowManager = getFloatWindowManager(context);
            if (null != phoneView) {
                floatWindowManager.removeFloatView(phoneView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取权限
     *
     * @param context
     * @param callback
     */
    public void checkFloatPermission(Context context, ResultCallback callback) {
        try {
            //获取权限管理对象
            FloatPhonePermissionManager permissionManager = getPermissionManager();
            permissionManager.checkAndRequestPermissions(context, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 展示悬浮窗
     *
     * @param context
     * @param params  参数
     */
    public void showFloatView(final Context context, FloatPhoneParams params, FloatPhoneView.ClickListener listener) {
        try {
            //判断是否有悬浮窗权限
            if (!PermissionUtil.canDrawOverlays(context)) {
                LogUtils.warn(TAG, "\u6ca1\u6709\u60ac\u6d6e\u7a97\u6743\u9650\uff0c\u65e0\u6cd5\u5f39\u7a97");
                //隐藏悬浮窗
                hideFloatView(context, false);
                return;
            }
            //获取悬浮窗视图
            FloatPhoneView phoneView = getPhoneView(context);
            //获取悬浮窗管理器
            FloatWindowManager floatWindowManager = getFloatWindowManager(context);
            //悬浮窗的位置
            floatWindowManager.addFloatView(phoneView, 0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //绑定数据
            phoneView.bind(context, params);
            //执行开始震动和响铃
            getRingManager().startRinging(context);
            //悬浮窗的点击事件
            phoneView.setListener(new FloatPhoneView.ClickListener() {
                @Override
                public void onAvatarClick(View view) {
                    // Order in every handler: stop the sound and vibration, remove the overlay,
                    // then notify the caller, so the caller's code runs with nothing ringing and
                    // no overlay on screen.
                    super.onAvatarClick(view);
                    //停止响铃
                    getRingManager().stopRinging(context);
                    //隐藏悬浮窗
                    hideFloatView(context, false);
                    if (null != listener) {
                        listener.onAvatarClick(view);
                    }
                }

                @Override
                public void onHangUpClick(View view) {
                    super.onHangUpClick(view);
                    //停止响铃
                    getRingManager().stopRinging(context);
                    //隐藏悬浮窗
                    hideFloatView(context, true);
                    if (null != listener) {
                        listener.onHangUpClick(view);
                    }
                }

                @Override
                public void onRootClick(View view) {
                    super.onRootClick(view);
                    //停止响铃
                    getRingManager().stopRinging(context);
                    //隐藏悬浮窗
                    hideFloatView(context, false);
                    if (null != listener) {
                        listener.onRootClick(view);
                    }
                }

                @Override
                public void onAnswerClick(View view) {
                    super.onAnswerClick(view);
                    //停止响铃
                    getRingManager().stopRinging(context);
                    //隐藏悬浮窗
                    hideFloatView(context, false);
                    if (null != listener) {
                        listener.onAnswerClick(view);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 手动开始响铃
     *
     * @param context
     */
    public void startRing(Context context) {
        //开始响铃
        getRingManager().startRinging(context);
    }

    /**
     * 手动停止响铃
     *
     * @param context
     */
    public void stopRing(Context context) {
        //停止响铃
        getRingManager().stopRinging(context);
    }

}
