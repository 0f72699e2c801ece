/*
 * Forwards activity callbacks from an AppActivity to its HostActivity's super methods. For back
 * press, configuration change, permission results and focus change, the ActivityPlugin base
 * handling runs first and the host call second; finish and the three setContentView forms skip the
 * base and go straight to the host.
 */
package com.oblatia.sdk.wrapper.activity;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.sdk.appcompat.ActivityPlugin;
import com.oblatia.sdk.appcompat.AppActivity;
import com.oblatia.sdk.appcompat.HostActivity;

/**
 * The plugin that gives an AppActivity the framework's own behaviour: finishing, back press,
 * configuration, permission results, focus and content views reach the framework through it.
 */
public class WrapperActivityPlugin extends ActivityPlugin {

    public WrapperActivityPlugin(AppActivity activity, HostActivity host) {
        super(activity, host);
    }

    /**
     * Unlike the callbacks below, no base-class call is made here, so finishing goes through the
     * host alone.
     */
    @Override
    public void onFinish() {
        getHost().superFinish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        getHost().superOnBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getHost().superOnConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        getHost().superOnRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        getHost().superOnWindowFocusChanged(hasFocus);
    }

    /**
     * Each content-view form maps to the host overload with the same arguments: the layout id, the
     * view, or the view with its layout params.
     */
    @Override
    public void setContentViewId(int layout) {
        getHost().superSetContentView(layout);
    }

    @Override
    public void setContentViewView(View view) {
        getHost().superSetContentView(view);
    }

    @Override
    public void setContentViewWithParams(View view, ViewGroup.LayoutParams params) {
        getHost().superSetContentView(view, params);
    }
}
