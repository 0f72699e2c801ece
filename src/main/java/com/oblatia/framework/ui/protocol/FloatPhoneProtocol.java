/*
 * Answers float-phone requests from web pages or native callers: permission queries, a permission
 * request, a jump to the permission settings, a speakerphone query, and starting or stopping the
 * ring. Each query builds a small JSON status object. It is returned to the caller's object when
 * that is a ResultCallback. Otherwise it goes over the JS bridge to the given web view, or to
 * ProtocolUIManager's top web view when none is given. Exceptions in the query handlers are caught
 * and printed, so a failed query sends no reply.
 */
package com.oblatia.framework.ui.protocol;

import android.content.Context;
import android.media.AudioManager;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.ui.floatphone.FloatPhoneController;
import com.oblatia.framework.ui.gray.PermissionUtil;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.sdk.core.LogUtils;

import org.json.JSONObject;

public class FloatPhoneProtocol {
    private static final String TAG = "FloatPhoneProtocol";

    /**
     * Reports camera and record as 1 when granted, 2 when refused on the top activity, and 0
     * otherwise, and drawoverlayer as 1 or 0. With the camera granted, the mic refused and no
     * overlay, the reply is {"camera":1,"record":2,"drawoverlayer":0}. The method string becomes
     * the bridge event name.
     */
    private void handlePermissionCallBack(String method, Object mCallback, CustomWebView customWebView) {
        try {
            boolean hasCameraPermission = PermissionUtil.hasCameraPermission();
            // The refusal check runs only when the permission is not held, and it reads the top
            // activity from the activity stack.
            int mCameraStatus = hasCameraPermission ? 1 : (PermissionUtil.isCameraPermissionRefused(ActivityStackManager.getInstance().getActivityStack().getTopActivity()) ? 2 : 0);
            int mRecordStatus = PermissionUtil.hasRecordPermission() ? 1 : (PermissionUtil.isRecordPermissionRefused(ActivityStackManager.getInstance().getActivityStack().getTopActivity()) ? 2 : 0);
            boolean hasFloatPermission = PermissionUtil.hasOverlayPermission(AppContextHolder.getContext());
            JSONObject mJsonPermissionData = new JSONObject();
            mJsonPermissionData.put("camera", mCameraStatus);
            mJsonPermissionData.put("record", mRecordStatus);
            mJsonPermissionData.put("drawoverlayer", hasFloatPermission ? 1 : 0);
            // instanceof is false for null, so null and any non-callback object both take the
            // web-view path.
            if (mCallback != null && mCallback instanceof ResultCallback) {
                ResultCallback resultCallback = (ResultCallback) mCallback;
                resultCallback.onResult(mJsonPermissionData.toString());
            } else {
                if (customWebView == null) {
                    customWebView = ProtocolUIManager.getInstance().getTopWebView();
                }
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(customWebView, method, mJsonPermissionData.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 判断是否有没权限，没有的话进行申请
     */
    public void handleRequestPermission(final Object object, CustomWebView webViewManager) {
        try {
            LogUtils.debug(TAG, "handleRequestPermission");
            final CustomWebView finalWebViewManager = webViewManager;
            // The reply is built only after checkFloatPermission calls back; the value it passes
            // is not read, and all three permissions are checked again at that moment.
            FloatPhoneController.getInstance().checkFloatPermission(AppContextHolder.getContext(), new ResultCallback() {
                @Override
                public void onResult(Object o) {
                    try {
                        handlePermissionCallBack("/floatphone/requestPermission", object, finalWebViewManager);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 前往设置页面
     */
    public void handleGoToSetting(Object object, CustomWebView webViewManager) {
        // Opens the permission settings screen without sending any reply to the caller.
        PermissionUtil.openPermissionSetting(AppContextHolder.getContext());
    }


    /**
     * 查询是否有权限
     */
    public void handleHasPermission(Object object, CustomWebView webViewManager) {
        try {
            LogUtils.debug(TAG, "handleHasPermission");
            // Uses the same reply path as handleRequestPermission, differing only in the event
            // name and in not asking for the overlay permission first.
            handlePermissionCallBack("/floatphone/hasPermission", object, webViewManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询是否开启扬声器
     */
    public void handleIsSpeakerphoneOn(Object object, CustomWebView webViewManager) {
        try {
            LogUtils.debug(TAG, "handleIsSpeakerphoneOn");
            AudioManager mAudioManager = (AudioManager) AppContextHolder.getContext().getSystemService(Context.AUDIO_SERVICE);
            boolean hasSpeaker = mAudioManager.isSpeakerphoneOn();
            JSONObject mJsonSpeakerData = new JSONObject();
            // 1 means the speakerphone is on, 0 that it is off.
            mJsonSpeakerData.put("status", hasSpeaker ? 1 : 0);
            if (object != null && object instanceof ResultCallback) {
                ResultCallback resultCallback = (ResultCallback) object;
                resultCallback.onResult(mJsonSpeakerData.toString());
            } else {
                if (webViewManager == null) {
                    webViewManager = ProtocolUIManager.getInstance().getTopWebView();
                }
                // Falls back to the top web view exactly as the permission reply does.
                OblaTiaJSBridgeUtil.getInstance().dispatchWait(webViewManager, "/floatphone/isSpeakerphoneOn", mJsonSpeakerData.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始响铃
     */
    public void handleStartRing(Object object, CustomWebView webViewManager) {
        try {
            LogUtils.debug(TAG, "handleStartRing");
            // The ring calls send no reply, even on success.
            FloatPhoneController.getInstance().startRing(AppContextHolder.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止响铃
     */
    public void handleStopRing(Object object, CustomWebView webViewManager) {
        try {
            LogUtils.debug(TAG, "handleStopRing");
            FloatPhoneController.getInstance().stopRing(AppContextHolder.getContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
