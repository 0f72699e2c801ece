package com.oblatia.sdk.common.image;

import android.app.Activity;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Image loading follows the pages: a page going to the background pauses the image pipeline, the
 * page coming to the front resumes it.
 */
public class LifecycleDispatcher {
    private static final LifecycleDispatcher instance = new LifecycleDispatcher();

    public static LifecycleDispatcher getInstance() {
        return instance;
    }

    public void onActivityPaused(Activity activity) {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().pause();
        }
    }

    public void onActivityResumed(Activity activity) {
        if (Fresco.hasBeenInitialized()) {
            Fresco.getImagePipeline().resume();
        }
    }

    public void onActivityDestroyed(Activity activity) {
    }
}
