/*
 * Keeps at most one progress dialog per activity in a weak map. showLoading closes any dialog the
 * activity already has, records the new one and then shows it, and the dialog's dismiss listener
 * drops the entry again. dismissLoading removes the entry and closes the dialog. The other show
 * and dismiss names forward to these two, with cancelable on by default.
 */
package com.oblatia.framework.ui.widgets.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The "please wait" dialog of a screen: one at a time per activity, shown with a message and
 * closed by the screen or, when cancelable, by the user (which calls the cancel listener).
 */
public class ErrorDialogUtil {

    /**
     * Weak keys let a destroyed activity drop out; the value is weak because a strong dialog,
     * whose context is that activity, would keep the key reachable.
     */
    private static final Map<Activity, WeakReference<ProgressDialog>> DIALOGS = new WeakHashMap<>();

    private static ProgressDialog unwrap(WeakReference<ProgressDialog> ref) {
        return ref == null ? null : ref.get();
    }

    /** A progress dialog with the message, not yet shown. */
    public static ProgressDialog createProgressDialog(Activity activity, String message) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static void showLoading(Activity activity, String message, boolean cancelable, DialogInterface.OnCancelListener listener) {
        // A null or finishing activity gets no dialog, and any old one it has stays as it is.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Closing the previous dialog first keeps one per activity.
        dismissLoading(activity);
        try {
            ProgressDialog dialog = createProgressDialog(activity, message);
            dialog.setCancelable(cancelable);
            dialog.setOnCancelListener(listener);
            // dismissLoading removes the entry before closing, so when an old dialog's dismiss
            // listener runs, a newer dialog may already be mapped; the identity check removes only
            // this dialog's own entry.
            dialog.setOnDismissListener(d -> {
                synchronized (DIALOGS) {
                    if (unwrap(DIALOGS.get(activity)) == d) {
                        DIALOGS.remove(activity);
                    }
                }
            });
            // Stored before show so isShowing and dismissLoading find it as soon as it appears.
            synchronized (DIALOGS) {
                DIALOGS.put(activity, new WeakReference<>(dialog));
            }
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void showLoading(Activity activity, String message, DialogInterface.OnCancelListener listener) {
        showLoading(activity, message, true, listener);
    }

    public static void showLoadingDialog(Activity activity, String message, DialogInterface.OnCancelListener listener) {
        showLoading(activity, message, listener);
    }

    public static void showDialog(Activity activity, String message, DialogInterface.OnCancelListener listener) {
        showLoading(activity, message, listener);
    }

    public static void show(Activity activity, String message, DialogInterface.OnCancelListener listener) {
        showLoading(activity, message, listener);
    }

    public static void show(Activity activity) {
        showLoading(activity, "", null);
    }

    public static boolean isShowing(Activity activity) {
        synchronized (DIALOGS) {
            ProgressDialog dialog = unwrap(DIALOGS.get(activity));
            return dialog != null && dialog.isShowing();
        }
    }

    public static void dismissLoading(Activity activity) {
        ProgressDialog dialog;
        synchronized (DIALOGS) {
            dialog = unwrap(DIALOGS.remove(activity));
        }
        // Nothing stored, or a dialog already collected, leaves nothing to do; errors from dismiss
        // are only printed.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void dismissDialog(Activity activity) {
        dismissLoading(activity);
    }

    public static void dismiss(Activity activity) {
        dismissLoading(activity);
    }
}
