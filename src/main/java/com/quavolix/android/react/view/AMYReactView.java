/*
 * Acts as the React root that ReactView places at its bottom layer. It sends events to JS through
 * ReactManager using the current context of its attached instance manager, and it can rebuild that
 * context. Sending and recreating are skipped when no instance manager is attached.
 */
package com.quavolix.android.react.view;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.quavolix.android.react.ReactManager;
import com.quavolix.android.react.ui.VelmefenReactActivity;

public class AMYReactView extends ReactRootView {

    public AMYReactView(Context context) {
        super(context);
    }

    public AMYReactView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AMYReactView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void onActivityResume(VelmefenReactActivity activity) {
        try {
            getReactInstanceManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onActivityPause(VelmefenReactActivity activity) {
        try {
            getReactInstanceManager();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void recreateReactContext() {
        if (getReactInstanceManager() != null) {
            // Rebuilds the JS context asynchronously; events sent meanwhile go to whatever context
            // is current.
            getReactInstanceManager().recreateReactContextInBackground();
        }
    }

    @Deprecated
    public final void sendLegacyEvent(String eventName, Object params) {
        if (getReactInstanceManager() != null) {
            // The legacy path forwards an arbitrary Object, while sendEvent below passes a
            // WritableNativeMap to sendEventMap.
            ReactManager.getInstance().sendEvent(getReactInstanceManager().getCurrentReactContext(), eventName, params);
        }
    }

    public final void sendEvent(String eventName, WritableNativeMap params) {
        if (getReactInstanceManager() != null) {
            ReactManager.getInstance().sendEventMap(getReactInstanceManager().getCurrentReactContext(), eventName, params);
        }
    }

    /**
     * Reads straight from the instance manager, so a manager must already be attached by
     * startReactApplication.
     */
    public ReactContext getReactContext() {
        return getReactInstanceManager().getCurrentReactContext();
    }

    @Override
    public ReactInstanceManager getReactInstanceManager() {
        return super.getReactInstanceManager();
    }
}
