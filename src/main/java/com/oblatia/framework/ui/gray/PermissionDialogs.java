package com.oblatia.framework.ui.gray;

import android.app.Activity;
import android.text.TextUtils;

import com.oblatia.framework.permission.PermissionCallback;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.widgets.dialog.MessageDialog;

import java.util.List;

/**
 * The in-app dialogs around runtime permissions: after the system stops asking, they explain why
 * a permission is needed and offer the app's settings page. One is shown at a time.
 */
public class PermissionDialogs {

    private static boolean dialogShown;

    public static boolean isDialogShown() {
        return dialogShown;
    }

    /** Asks for the permissions through the page; the page shows the dialogs on refusal. */
    public static void requestPermissions(VelmefenActivity activity, String title, String content, String[] permissions,
                                          boolean isShowAppDialog, PermissionCallback callback,
                                          MessageDialog.MessageDialogListener listener) {
        activity.requestPermissions(activity, permissions, isShowAppDialog, callback);
    }

    /** Tells the user a refused permission can only be turned on in the settings. */
    public static void showRationaleDialog(Activity activity, MessageDialog.MessageDialogListener listener) {
        show(activity, activity.getString(R.string.permission_dialog_title),
                activity.getString(R.string.permission_dialog_content), null, null, listener);
    }

    /** The default dialog for the refused permissions; false (nothing shown) when there are none. */
    public static boolean showPermissionDialog(Activity activity, String title, String content, List<String> denied,
                                               MessageDialog.MessageDialogListener listener) {
        if (denied == null || denied.isEmpty()) {
            return false;
        }
        return show(activity, TextUtils.isEmpty(title) ? activity.getString(R.string.permission_dialog_title) : title,
                TextUtils.isEmpty(content) ? activity.getString(R.string.permission_dialog_content) : content,
                null, null, listener);
    }

    /** The page's own dialog texts for the refused permissions; false when there are none. */
    public static boolean showCustomDialog(Activity activity, List<String> denied, MessageDialog.MessageDialogListener listener,
                                           String title, String content, String okText, String cancelText) {
        if (denied == null || denied.isEmpty()) {
            return false;
        }
        return show(activity, title, content, okText, cancelText, listener);
    }

    /** OK opens the app's settings page; either button tells the listener. */
    private static boolean show(Activity activity, String title, String content, String okText, String cancelText,
                                final MessageDialog.MessageDialogListener listener) {
        if (activity == null || activity.isFinishing() || dialogShown) {
            return false;
        }
        MessageDialog dialog = new MessageDialog(activity, title, content);
        dialog.setButtonOkText(TextUtils.isEmpty(okText) ? activity.getString(R.string.permission_dialog_settings) : okText);
        if (!TextUtils.isEmpty(cancelText)) {
            dialog.setButtonCancelText(cancelText);
        }
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(d -> dialogShown = false);
        dialog.setListener(new MessageDialog.MessageDialogListener() {
            @Override
            public void onOk() {
                PermissionUtil.openPermissionSettings(activity);
                if (listener != null) {
                    listener.onOk();
                }
            }

            @Override
            public void onCancle() {
                if (listener != null) {
                    listener.onCancle();
                }
            }
        });
        dialogShown = true;
        dialog.showDialog();
        return dialogShown;
    }
}
