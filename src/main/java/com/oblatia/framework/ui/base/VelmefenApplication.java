/*
 * Application base that sends launch to LoadResActivity and makes each subclass state whether this
 * is a production build.
 */
package com.oblatia.framework.ui.base;

import android.content.Intent;

import com.oblatia.framework.base.FrameworkApplication;

public class VelmefenApplication extends FrameworkApplication {
    static final String TAG = "VelmefenApplication";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected Intent getLaunchIntent() {
        Intent intent = new Intent(application, LoadResActivity.class);
        // Android requires NEW_TASK when an activity is started from a non-activity context such
        // as the application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 是否是生产环境， 必须重写。
     */
    @Override
    public boolean isProduct() {
        // A subclass that does not override this throws on its first call.
        throw new RuntimeException("need  override!");
    }

}
