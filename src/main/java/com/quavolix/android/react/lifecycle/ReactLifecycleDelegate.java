/*
 * Forwards an Activity's result, intent, back, pause, resume, destroy, permission and skin
 * callbacks to the React views and instance managers held by a ReactViewHolder. Most forwarding
 * methods first check isEnabled and wrap each per-view call in its own try, so one failing view
 * does not stop the others. onActivityCreated schedules a prefetch release three seconds later on
 * the main thread. onDestroy tears the views down, releases instance managers whose reference
 * count reaches zero, then drops the holder and handler. Permission results are held by
 * deferPermissionResult and delivered at the next onResume.
 */
package com.quavolix.android.react.lifecycle;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionListener;
import com.quavolix.android.react.PrefetchManager;
import com.quavolix.android.react.ReactManager;
import com.quavolix.android.react.holder.ReactViewHolder;
import com.quavolix.android.react.view.ReactView;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;

import java.util.List;

import javax.annotation.Nullable;

public class ReactLifecycleDelegate {

    /**
     * Main-looper handler, so the cleanup task runs on the UI thread; it is set to null in
     * onDestroy.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Releases prefetched data keyed by the host Activity's simple class name; failures, including
     * a null activity, are caught and printed.
     */
    Runnable cleanupTask = new Runnable() {
        @Override
        public void run() {
            try {
                PrefetchManager.getInstance()
                        .releasePrefetch(activity.getClass()
                                .getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * 当前宿主Activity
     */
    @Nullable
    private final Activity activity;

    /**
     * view持有器
     */
    @Nullable
    private ReactViewHolder reactViewHolder;

    // 权限申请结果延迟到下一次onResume时再回调
    @Nullable
    private PermissionListener permissionListener;
    /**
     * Built by deferPermissionResult, then run once and cleared at the next onResume.
     */
    @Nullable
    private Callback permissionCallback;

    public ReactLifecycleDelegate(
            final Activity activity,
            ReactViewHolder reactViewHolder
    ) {
        this.activity = activity;
        this.reactViewHolder = reactViewHolder;
    }

    private Context getContext() {
        return activity;
    }


    /**
     * With no listener on ReactManager the delegate is enabled; otherwise the listener decides,
     * and it is asked again on every call.
     */
    private boolean isEnabled() {
        if (ReactManager.getInstance()
                .getListener() == null) {
            return true;
        }
        return ReactManager.getInstance()
                .getListener()
                .isEnabled();
    }

    /**
     * Returns the Activity given to the constructor, which may be null.
     */
    protected Activity getActivity() {
        return (Activity) getContext();
    }

    public void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data
    ) {
        if (!isEnabled()) {
            return;
        }
        if (reactViewHolder != null) {
            List<ReactInstanceManager> instanceManagers = reactViewHolder.getReactInstanceManagers();
            for (ReactInstanceManager reactInstanceManager : instanceManagers) {
                try {
                    // Every instance manager in the holder gets the result; Errors are caught as
                    // well as Exceptions so one manager cannot end the loop.
                    reactInstanceManager.onActivityResult(
                            getActivity(),
                            requestCode,
                            resultCode,
                            data);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true once the holder has an instance, meaning the press is consumed here and sent to
     * JS as OnBackPressEvent on each view; false leaves it to the Activity.
     */
    public boolean onBackPressed() {
        if (!isEnabled()) {
            return false;
        }
        // 若页面以及销毁，则不再处理
        if (reactViewHolder == null || !reactViewHolder.hasInstance()) {
            return false;
        }

        List<ReactView> reactViews = reactViewHolder.getReactViews();
        for (ReactView reactView : reactViews) {
            try {
                reactView.sendEvent("OnBackPressEvent", null);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }
        }
        return true;
    }


    public void onActivityCreated(Bundle savedInstanceState) {
        if (!isEnabled()) {
            return;
        }
        // The release runs 3000 ms after creation unless onDestroy removes it first.
        handler.postDelayed(cleanupTask, 3000);
    }

    public void onDestroy() {
        if (!isEnabled()) {
            return;
        }
        if (reactViewHolder != null) {
            List<ReactView> views = reactViewHolder.getReactViews();
            for (ReactView reactView : views) {
                try {
                    // For each view: emit the destroy event while it is still mounted, unregister
                    // the bridge callbacks keyed by its hashCode, remove it from ReactManager,
                    // decrement its instance manager's ref count, then unmount it.
                    emitLifecycleEvent(reactView, "rnViewDestory");
                    OblaTiaJSBridgeUtil.getInstance()
                            .unRegisterCallBackRN(reactView.hashCode());
                    OblaTiaJSBridgeUtil.getInstance()
                            .unRegisterCallBack(reactView.hashCode());
                    ReactManager.getInstance()
                            .removeView(reactView.getViewId());
                    int ref = ReactManager.getInstance()
                            .decrementRef(reactView.getReactView().getReactInstanceManager());
                    reactView.getReactView()
                            .unmountReactApplication();
                    // Only when no other view uses the manager, ref 0, is it removed;
                    // onHostDestroy runs only if the cache then holds nothing for that key.
                    if (ref == 0) {
                        ReactManager.getInstance()
                                .removeInstanceManager(reactView.getKey());
                        if (ReactManager.getInstance().instanceCache.get(reactView.getKey()) == null) {
                            if (reactView.getReactView()
                                    .getReactInstanceManager() != null) {
                                reactView.getReactView()
                                        .getReactInstanceManager()
                                        .onHostDestroy(getActivity());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
            }
            // The lists are cleared after the loop rather than during it, so the iteration is not
            // disturbed.
            reactViewHolder.getReactViews()
                    .clear();
            reactViewHolder.getReactInstanceManagers()
                    .clear();
        }
        // With the holder null, later callbacks do nothing; the handler is nulled after the
        // pending cleanup is removed, so onActivityCreated must not run after this.
        reactViewHolder = null;
        handler.removeCallbacks(cleanupTask);
        handler = null;
    }

    /**
     * Returns true when there is a live instance, after passing the intent to every instance
     * manager.
     */
    public boolean onNewIntent(Intent intent) {
        if (!isEnabled()) {
            return false;
        }
        // 若页面以及销毁，则不再处理
        if (reactViewHolder == null || !reactViewHolder.hasInstance()) {
            return false;
        }
        List<ReactInstanceManager> instanceManagerList = reactViewHolder.getReactInstanceManagers();

        for (ReactInstanceManager reactInstanceManager : instanceManagerList) {
            try {
                reactInstanceManager.onNewIntent(intent);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error error) {
                error.printStackTrace();
            }
        }
        return true;
    }


    public void onPause() {
        if (!isEnabled()) {
            return;
        }
        if (reactViewHolder != null) {
            List<ReactView> views = reactViewHolder.getReactViews();
            for (ReactView reactView : views) {
                try {
                    emitLifecycleEvent(reactView, "rnViewPause");
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
            }
        }

    }

    public void deferPermissionResult(
            final int requestCode, final String[] permissions, final int[] grantResults) {
        // Stores a callback instead of calling the listener now; it later calls the listener saved
        // by requestPermissions, which is cleared only when it returns true. A second call before
        // onResume replaces the first, so only the latest result is delivered.
        permissionCallback = new Callback() {
            @Override
            public void invoke(Object... args) {
                if (permissionListener != null && permissionListener.onRequestPermissionsResult(
                        requestCode,
                        permissions,
                        grantResults)) {
                    permissionListener = null;
                }
            }
        };
    }

    /**
     * Emits rnViewActive and resumes each view's instance manager with the Activity as back
     * handler; if the Activity is not a DefaultHardwareBackBtnHandler the cast throws and is
     * caught for that view.
     */
    public void onResume() {
        if (isEnabled()) {
            if (reactViewHolder != null) {
                List<ReactView> views = reactViewHolder.getReactViews();
                for (ReactView reactView : views) {
                    try {
                        emitLifecycleEvent(reactView, "rnViewActive");
                        if (reactView.getReactView() != null) {
                            reactView.getReactView()
                                    .getReactInstanceManager()
                                    .onHostResume(
                                            getActivity(),
                                            (DefaultHardwareBackBtnHandler) getActivity());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error error) {
                        error.printStackTrace();
                    }
                }
            }
        }
        // The deferred permission result is delivered even when the delegate is disabled, and only
        // once.
        if (permissionCallback != null) {
            permissionCallback.invoke();
            permissionCallback = null;
        }
    }

    /**
     * Remembers the listener for the deferred result, then asks the Activity;
     * Activity.requestPermissions needs API 23, as the annotation marks.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void requestPermissions(
            String[] permissions, int requestCode, PermissionListener listener) {
        permissionListener = listener;
        try {
            getActivity().requestPermissions(permissions, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    public void onSkinChanged() {
        if (!isEnabled()) {
            return;
        }
        if (reactViewHolder != null) {
            List<ReactView> views = reactViewHolder.getReactViews();
            for (ReactView reactView : views) {
                try {
                    // A new map is built for each view, holding the current themeID from
                    // UserManager.
                    WritableNativeMap map = new WritableNativeMap();
                    map.putInt("themeID", UserManager.getInstance().getThemeId());
                    reactView.sendEvent("SkinDidChanged", map);
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error error) {
                    error.printStackTrace();
                }
            }
        }
    }

    public void emitLifecycleEvent(
            ReactView reactView, String eventName) {
        // Sends a "lifecycle" event such as {eventName: "rnViewPause"}; skipped when disabled or
        // when the view has no viewId.
        if (isEnabled() && reactView.getViewId() != null) {
            WritableNativeMap map = new WritableNativeMap();
            map.putString("eventName", eventName);
            reactView.sendEvent("lifecycle", map);
        }
    }


    /**
     * Always returns false, leaving every key event to the Activity.
     */
    public boolean onKeyDown(
            int keyCode, KeyEvent event) {
        return false;
    }


}
