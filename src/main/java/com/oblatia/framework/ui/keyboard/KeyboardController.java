/*
 * Detects whether the soft keyboard is shown by comparing a window's decor height with its visible
 * display frame, and notifies registered callbacks when the visible height changes. register
 * attaches one shared global-layout listener to an activity's decor view and adds the callback to
 * a synchronized list. On each layout pass the listener measures the top activity from
 * ActivityStackManager; the first height becomes a baseline, and any later change fires every
 * callback. Keyboard height is the hidden bottom strip minus the navigation bar.
 * sendKeyboardChanged posts the show state and height to a web view.
 */
package com.oblatia.framework.ui.keyboard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.ViewTreeObserver;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class KeyboardController {
    /**
     * Public and static, so callers may read it directly; getInstance creates it lazily while
     * holding the class lock.
     */
    public static KeyboardController instance;
    private static final String TAG = "KeyboardController";
    /**
     * Wrapped with Collections.synchronizedList, so each single add, remove or contains call is
     * atomic.
     */
    private List<ResultCallback> listeners;
    /**
     * Last visible-frame height seen by the layout listener; 0 means there is no baseline yet, so
     * the first layout pass only records it.
     */
    private int windowHeight = 0;

    /**
     * Example: a decor height of 2340 and a visible frame bottom of 1500 give 840 pixels covered
     * at the bottom, and this figure still includes any navigation bar.
     */
    private int getRawKeyboardHeight(Activity activity) {
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        Rect rect = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        final int height = screenHeight - rect.bottom;
        LogUtils.debug(TAG, "getKeyboardHeightImp:" + height);
        return height;
    }

    public static synchronized KeyboardController getInstance() {
        if (instance == null) {
            instance = new KeyboardController();
        }
        return instance;
    }

    public KeyboardController() {
        listeners = Collections
                .synchronizedList(new ArrayList<ResultCallback>());
    }

    /**
     * One listener object is shared by every registered activity, which lets unregister remove it
     * by identity.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            try {
                LogUtils.debug(TAG, "==>onGlobalLayout");
                Rect rect = new Rect();
                // 获取当前页面窗口的显示范围
                ActivityStackManager.getInstance().getActivityStack().getTopActivity().getWindow().getDecorView()
                        .getWindowVisibleDisplayFrame(rect);
                int currentWindowHeight = rect.height();
                // The first measurement becomes the baseline without notifying anyone, so a fresh
                // controller never fires on its first layout pass.
                if (windowHeight == 0) {
                    windowHeight = currentWindowHeight;
                    LogUtils.debug(TAG, "原始窗口高度：" + windowHeight);
                    return;
                }
                // A change in either direction counts, so callbacks fire both when the keyboard
                // opens and when it closes; they get true either way and must call
                // isKeyboardShowing to learn the state.
                if (windowHeight != currentWindowHeight) {
                    LogUtils.debug(TAG, "窗口高度发生了变化，原本是：" + windowHeight + " 现在是：" + currentWindowHeight);
                    windowHeight = currentWindowHeight;
                    for (ResultCallback callback : listeners) {
                        // The per-callback try keeps one failing callback from stopping the rest.
                        try {
                            callback.onResult(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception while measuring, such as a failing lookup of the top activity, is
                // printed and ends this pass without notifying anyone.
                e.printStackTrace();
            }
        }
    };

    private int getNavigationBarHeight() {
        int result = 0;
        Resources res = null;
        Context c = AppContextHolder.getContext();
        try {
            res = c.getResources();
            // The platform dimension is looked up by name; if it is absent, getIdentifier yields
            // 0, getDimensionPixelSize throws NotFoundException, and result stays 0.
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            result = res.getDimensionPixelSize(resourceId);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "getNavigationBarHeight:" + result);
        return result;
    }

    public void register(Activity activity, ResultCallback callBack) {
        try {
            // Removing first keeps register idempotent, so the shared listener and the callback
            // end up added once even if register runs twice for the same activity.
            unregister(activity, callBack);
            if (callBack != null && !listeners.contains(callBack)) {
                listeners.add(callBack);
            }
            activity.getWindow().getDecorView().getViewTreeObserver()
                    .addOnGlobalLayoutListener(globalLayoutListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getKeyboardHeight(Activity activity) {
        int rawHeight = getRawKeyboardHeight(activity);
        int navigationBarHeight = getNavigationBarHeight();

        // Example: a raw height of 840 and a navigation bar of 126 give 714. A raw height at or
        // below the bar height gives 0.
        if(rawHeight > 0 && rawHeight > navigationBarHeight) {
            return rawHeight - navigationBarHeight;
        }
        return 0;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    public boolean isKeyboardShown(Activity activity) {
        // Alias of isKeyboardShowing.
        return isKeyboardShowing(activity);
    }

    public boolean isKeyboardShowing(Activity activity) {
        int keyboardHeight = getKeyboardHeight(activity);
        int navigationBarHeight = getNavigationBarHeight();

        // The bar was already subtracted, and the result must still exceed twice the bar height;
        // for example, a bar of 126 needs a keyboard height above 252, which filters out small
        // insets.
        return keyboardHeight > 0 && keyboardHeight > navigationBarHeight * 2;
    }

    public void unregister(Activity activity, ResultCallback callBack) {
        try {
            if (callBack != null && listeners.contains(callBack)) {
                listeners.remove(callBack);
            }
            // The shared listener is removed from this activity's tree even if other callbacks
            // remain registered, so none of them get further layout events from this activity.
            activity.getWindow().getDecorView().getViewTreeObserver()
                    .removeOnGlobalLayoutListener(globalLayoutListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendKeyboardChanged(Activity activity, CustomWebView webView) {
        LogUtils.debug(TAG, "sendKeyboardOnChanged");
        try {
            if (webView == null) {
                LogUtils.error(TAG, "sendKeyboardOnChanged webView is null");
                return;
            }
            JSONObject data = new JSONObject();
            // Calls the singleton rather than this instance; isShow is sent as 1 or 0, not as a
            // JSON boolean.
            data.put("isShow", getInstance().isKeyboardShowing(activity) ? 1 : 0);
            data.put("height", getInstance().getKeyboardHeight(activity));
            // The web page's bridge listener receives the keyboard/onChanged event name and the
            // JSON text.
            OblaTiaJSBridgeUtil.getInstance().dispatchEvent(webView, "keyboard/onChanged", data.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
