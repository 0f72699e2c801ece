/*
 * Checks camera, microphone and draw-over-other-apps permission for a call and reports a boolean
 * to a ResultCallback. When the top activity is a VelmefenActivity, missing camera or microphone
 * permissions are requested through it. A missing overlay permission instead sends the user to the
 * overlay settings screen, and that answer arrives later, when an activity resumes, through
 * lifecycle callbacks registered once per manager. The pendingResult flag and the stored callback
 * carry state from the request to that resume check.
 */
package com.oblatia.framework.ui.floatphone;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.permission.PermissionCallback;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.gray.PermissionUtil;
import com.oblatia.sdk.core.LogUtils;

import org.jetbrains.annotations.NotNull;

/**
 * 功能描述：悬浮管理权限
 */
public class FloatPhonePermissionManager {

    private static final String TAG = "FloatPhonePermissionManager";
    /**
     * Holds a callback only while an overlay-settings round trip is pending, and is cleared once
     * that round trip is answered.
     */
    private ResultCallback callback;

    public FloatPhonePermissionManager() {
    }

    /**
     * Ensures a single set of lifecycle callbacks is registered for this manager, however many
     * times the settings screen is opened.
     */
    private boolean lifecycleRegistered = false;
    /**
     * Set right after the overlay settings screen is launched; the next resumed activity consumes
     * it.
     */
    private boolean pendingResult = false;

    /**
     * 在onResume中检查悬浮窗权限
     */
    private void registerLifecycleCallbacks() {
        if (lifecycleRegistered) {
            return;
        }
        lifecycleRegistered = true;
        ActivityStackManager.getInstance().registerLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull @NotNull Activity activity, @Nullable @org.jetbrains.annotations.Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull @NotNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull @NotNull Activity activity) {
                // Any resumed activity counts, usually the app's own screen on return from
                // settings. The flag is cleared before the callback runs, so one request yields
                // one answer. For example, if the user allows the overlay and comes back,
                // canDrawOverlays reads true and onResult(true) is delivered.
                if (pendingResult) {
                    pendingResult = false;
                    boolean result = PermissionUtil.canDrawOverlays(AppContextHolder.getContext());
                    if (callback != null) {
                        callback.onResult(result);
                    }
                    callback = null;
                }
            }

            @Override
            public void onActivityPaused(@NonNull @NotNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull @NotNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull @NotNull Activity activity, @NonNull @NotNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull @NotNull Activity activity) {

            }
        });
    }

    /**
     * 检查权限
     *
     * @param context
     * @param callback
     */
    public void checkAndRequestPermissions(Context context, ResultCallback callback) {
        try {
            LogUtils.debug(TAG, "requestCameraAndRecordAudioAndDrawOverPermission");
            //判断相机权限
            boolean hasCameraPermission = PermissionUtil.hasCameraPermission();
            //判断麦克风权限
            boolean hasRecordAudioPermission = PermissionUtil.hasRecordAudioPermission();
            boolean canDrawOverlays = PermissionUtil.canDrawOverlays(context);
            LogUtils.debug(TAG, "hasCameraPermission:" + hasCameraPermission + " hasRecordAudioPermission:" + hasRecordAudioPermission + "canDrawOverlays:" + canDrawOverlays);
            // Permissions are only requested when the top activity is a VelmefenActivity. Otherwise
            // no permission is requested and the callback reports the current permission state.
            Activity rxAppCompatActivity = ActivityStackManager.getInstance().getActivityStack().getTopActivity();
            if (rxAppCompatActivity instanceof VelmefenActivity) {
                if (hasCameraPermission && hasRecordAudioPermission && canDrawOverlays) {
                    //已有权限，直接回到页面
                    LogUtils.debug(TAG, "\u5df2\u6709\u6743\u9650\uff0c\u65e0\u9700\u7533\u8bf7");
                    if (null != callback) {
                        callback.onResult(true);
                    }
                    return;
                }
                // Builds the runtime request from what is missing. Both missing gives CAMERA and
                // RECORD_AUDIO; one missing gives just that one. Both granted leaves null, which
                // here means only the overlay permission is missing, because the all-granted case
                // already returned above.
                String[] permissions = null;
                if (!hasCameraPermission && !hasRecordAudioPermission) {
                    permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
                } else if (!hasCameraPermission) {
                    permissions = new String[]{Manifest.permission.CAMERA};
                } else if (!hasRecordAudioPermission) {
                    permissions = new String[]{Manifest.permission.RECORD_AUDIO};
                }
                // The stored callback is overwritten, so if an earlier settings round trip is
                // still pending, only the latest caller is answered.
                if (permissions == null) {
                    //已有相机和麦克风的权限，跳转到悬浮窗权限设置
                    PermissionUtil.openOverlaySettings(AppContextHolder.getApplicationContext());
                    registerLifecycleCallbacks();
                    // The flag is set on this thread right after settings is launched, before the
                    // current activity can pause and resume again, so the return from settings is
                    // the resume that picks it up.
                    pendingResult = true;
                    this.callback = callback;
                    return;
                }
                if (!hasCameraPermission || !hasRecordAudioPermission) {
                    //获取权限
                    final boolean finalCanDrawOverlays = canDrawOverlays;
                    ((VelmefenActivity) rxAppCompatActivity).requestPermissions(rxAppCompatActivity, permissions, false, new PermissionCallback() {
                        @Override
                        public void onDenied(String permission) {
                            // A denial reports false, and the overlay permission is not pursued in
                            // that case.
                            try {
                                if (null != callback) {
                                    callback.onResult(false);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onGranted() {
                            try {
                                // If the overlay was already allowed, granting camera and
                                // microphone finishes the check with true. Otherwise the flow goes
                                // to overlay settings just as in the branch above, and the answer
                                // arrives on the next resume.
                                if (finalCanDrawOverlays) {
                                    if (null != callback) {
                                        callback.onResult(true);
                                    }
                                    return;
                                }
                                //跳转到设置页面
                                PermissionUtil.openOverlaySettings(AppContextHolder.getApplicationContext());
                                registerLifecycleCallbacks();
                                pendingResult = true;
                                // Qualified with the outer class because the parameter named
                                // callback hides the field.
                                FloatPhonePermissionManager.this.callback = callback;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } else if (null != callback) {
                // With no suitable activity to request from, nothing is asked for, and the
                // callback gets true only when all three permissions are already held.
                callback.onResult(hasCameraPermission && hasRecordAudioPermission && canDrawOverlays);
            }

        } catch (Exception e) {
            // If anything here throws, the callback is not called at all.
            e.printStackTrace();
        }
    }
}
