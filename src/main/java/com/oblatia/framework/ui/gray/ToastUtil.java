package com.oblatia.framework.ui.gray;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Shows short text toasts on the main thread. An interceptor (app in background) or a callback
 * (no screen left) may suppress a toast before it is shown.
 */
public class ToastUtil {

    /** Says whether a toast is to be dropped, e.g. while the app is in the background. */
    public interface ToastInterceptor {
        boolean shouldIntercept();
    }

    /** Says whether a toast may be shown at all. */
    public interface Callback {
        boolean shouldShow();
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static ToastInterceptor interceptor;
    private static Callback callback;

    public static void setInterceptor(ToastInterceptor toastInterceptor) {
        interceptor = toastInterceptor;
    }

    public static void setCallback(Callback toastCallback) {
        callback = toastCallback;
    }

    /**
     * Before Android 6 the overlay permission is granted at install time, so no request is needed.
     */
    public static boolean canSkipOverlayPermission() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        show(context, textOf(context, resId), Toast.LENGTH_SHORT);
    }

    public static void show(Context context, CharSequence text, int duration) {
        showToast(context, text, duration, Gravity.NO_GRAVITY, 0);
    }

    public static void showToast(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastResId(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastById(Context context, int resId) {
        show(context, resId);
    }

    public static void showRes(Context context, int resId) {
        show(context, resId);
    }

    public static void showToastText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showText(Context context, CharSequence text) {
        show(context, text);
    }

    public static void showLongToast(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    /**
     * Shows the text for at least durationMs (short or long toast), centered when center is set,
     * moved down by yOffset pixels.
     */
    public static void showToastWithDuration(Context context, CharSequence text, int durationMs, int yOffset, boolean center) {
        showToast(context, text, durationMs > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT,
                center ? Gravity.CENTER : Gravity.NO_GRAVITY, yOffset);
    }

    private static CharSequence textOf(Context context, int resId) {
        try {
            return context == null ? null : context.getResources().getText(resId);
        } catch (Exception e) {
            return null;
        }
    }

    private static void showToast(Context context, final CharSequence text, final int duration, final int gravity, final int yOffset) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        if (interceptor != null && interceptor.shouldIntercept()) {
            return;
        }
        if (callback != null && !callback.shouldShow()) {
            return;
        }
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(appContext, text, duration);
                if (gravity != Gravity.NO_GRAVITY) {
                    toast.setGravity(gravity, 0, yOffset);
                }
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            MAIN.post(show);
        }
    }
}
