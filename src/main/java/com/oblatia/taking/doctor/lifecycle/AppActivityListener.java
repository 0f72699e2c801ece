package com.oblatia.taking.doctor.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.oblatia.taking.doctor.privancy.UserPrivacyPolicyController;

/**
 * The app's own activity callbacks (registered by MyApp): on each screen that comes to the front
 * the privacy controller checks whether the policy was updated, and shows an update it found
 * earlier.
 */
public class AppActivityListener implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onActivityResumed(Activity activity) {
        UserPrivacyPolicyController controller = UserPrivacyPolicyController.getInstance();
        controller.checkUpdate(activity);
        controller.showDelayedPolicy();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
