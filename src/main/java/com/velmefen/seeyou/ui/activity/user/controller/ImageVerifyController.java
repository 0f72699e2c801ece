/*
 * Runs an image-captcha round trip for an account. fetchVerifyImage loads an image and its token
 * on a background task. It then builds and shows a new dialog, or refreshes the image in the
 * dialog it was given. The dialog's OK button sends the typed code with the token through
 * submitAuthCode. On success the dialog closes and the caller's callback gets the token; on
 * failure the server message is shown, the input is cleared and a new image is fetched into the
 * same dialog. The dialog and callback travel through parameters and listener closures, not
 * through fields.
 */
package com.velmefen.seeyou.ui.activity.user.controller;

import android.app.Activity;

import com.velmefen.seeyou.account.http.manager.AccountHttpManager;
import com.velmefen.seeyou.account.http.manager.AccountManager;
import com.velmefen.seeyou.ui.dialog.ImageVerificationDialog;
import com.oblatia.framework.ui.callback.ValueCallback2;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.taskold.AsyncTaskHelper;

import org.json.JSONObject;

/**
 * 图片验证控制器.
 */
public class ImageVerifyController {

    private final static String tag = "ImageVerifyController";
    private static ImageVerifyController instance;

    /**
     * Lazily created on first call. The controller keeps no per-request state, so one instance
     * serves every dialog.
     */
    public static ImageVerifyController getInstance() {
        if (instance == null) {
            instance = new ImageVerifyController();
        }
        return instance;
    }


    /**
     * 提交图片验证码.
     */
    private void submitAuthCode(final Activity activity, final String token, final String code, final String account, final ImageVerificationDialog dialog, final ValueCallback2 callback) {

        AsyncTaskHelper.executeWithLoading(activity, false, "", new AsyncTaskHelper.TaskCallback() {
            @Override
            public Object onExcute() {
                // Uses the application context, so the request does not depend on the activity.
                return AccountManager.getInstance().verifyImageCode(activity.getApplicationContext(), token,
                        code, account);
            }

            @Override
            public void onFinish(Object response) {
                HttpResult result = (HttpResult) response;
                if (AccountHttpManager.isSuccessResult(result)) {
                    dialog.dismiss();
                    // The callback receives the image token, not the typed code. A null callback
                    // just means nobody is told that verification passed.
                    if (callback != null) {
                        callback.onValue(token);
                    }
                } else {
                    String message = AccountHttpManager.getErrorMessage(result);
                    ToastUtil.show(activity.getApplicationContext(), message);
                    // The input is cleared before the refetch. Because a non-null dialog is passed
                    // on, fetchVerifyImage takes its refreshImage branch instead of opening a
                    // second dialog.
                    dialog.resetInput();
                    fetchVerifyImage(activity, dialog, account, callback);
                }
            }
        });
    }


    /**
     * 获取图片验证码，没有对话框时新建并显示，否则刷新对话框中的图片.
     */
    public void fetchVerifyImage(final Activity activity, final ImageVerificationDialog dialog, final String account, final ValueCallback2 callback) {

        // The waiting text is shown only on the first fetch, when no dialog exists yet. Refreshes
        // from an open dialog pass empty text.
        AsyncTaskHelper.executeWithLoading(activity, false, (dialog == null) ? "请稍后" : "", new AsyncTaskHelper.TaskCallback() {
            @Override
            public Object onExcute() {
                return AccountManager.getInstance().getVerifyImage(activity, account);
            }

            @Override
            public void onFinish(Object response) {
                try {
                    HttpResult result = (HttpResult) response;
                    // A non-success result does nothing: no dialog is opened, no image is
                    // refreshed and the callback is not called.
                    if (AccountHttpManager.isSuccessResult(result)) {
                        String resultData = AccountHttpManager.getResultData(result);
                        JSONObject object = new JSONObject(resultData);
                        // optString yields an empty string when a key is missing, so the dialog
                        // can be handed empty values rather than failing.
                        String imgToken = object.optString("auth_guid");
                        String imgBase64 = object.optString("auth_img");
                        if (dialog == null) {
                            showVerifyDialog(activity, imgToken, imgBase64, account, callback);
                        } else {
                            dialog.refreshImage(imgBase64, imgToken);
                        }
                    }

                } catch (Exception e) {
                    // JSON parse errors and cast failures end here: they are printed and the flow
                    // stops silently.
                    e.printStackTrace();
                }
            }
        });


    }


    /**
     * 显示图片验证码对话框.
     */
    private void showVerifyDialog(final Activity activity, String imageToken, String imageBase64, final String account, final ValueCallback2 callback) {
        // The dialog is final so the listener below can reuse this same instance for refresh and
        // submit.
        final ImageVerificationDialog dialog = new ImageVerificationDialog(activity,
                imageBase64, imageToken);
        dialog.setCancelText("取消").setOkText("获取验证码")
                .setListener(new ImageVerificationDialog.Listener() {
                    @Override
                    public void onRefresh() {
                        fetchVerifyImage(activity, dialog, account, callback);
                    }

                    @Override
                    public void onOk() {
                        // Reads the current token from the dialog, so a code typed after a refresh
                        // is checked against the refreshed image.
                        submitAuthCode(activity, dialog.getToken(), dialog.getInputCode(), account, dialog, callback);
                    }

                    // Cancel does nothing, so the callback is never invoked on this path.
                    @Override
                    public void onCancel() {
                    }
                });

        dialog.show();
    }
}
