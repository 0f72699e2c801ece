/*
 * Base class for per-activity plugins. Each callback is an empty hook that PluginHost calls when
 * the matching AppActivity callback fires, so a subclass overrides only what it needs. The owning
 * activity and its HostActivity, which AppActivity supplies as itself, are fixed at construction.
 */
package com.oblatia.sdk.appcompat;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.view.View;
import android.view.ViewGroup;

public class ActivityPlugin {
    private final AppActivity activity;
    private final HostActivity host;

    public ActivityPlugin(AppActivity activity,  HostActivity host) {
        this.host = host;
        this.activity = activity;
    }

    protected final AppActivity getActivity() {
        return activity;
    }

    /**
     * Plugins reach platform behaviour through this host, for example
     * getHost().superOnBackPressed(), because AppActivity's own overrides route to plugins
     * instead.
     */
    protected final HostActivity getHost() {
        return host;
    }

    /**
     * Called from PluginHost.finish in place of the platform finish. The activity stays open
     * unless some plugin calls getHost().superFinish().
     */
    public void onFinish() {

    }

    @CallSuper
    public void onBackPressed() {

    }

    @CallSuper
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @CallSuper
    public void onCreate(Bundle savedInstanceState) {

    }

    @CallSuper
    public void onDestroy() {

    }

    @CallSuper
    public void onNewIntent(Intent intent) {

    }

    @CallSuper
    public void onPause() {

    }

    @CallSuper
    public void onPostCreate(Bundle savedInstanceState) {

    }

    @CallSuper
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

    }

    @CallSuper
    public void onRestart() {

    }

    @CallSuper
    public void onResume() {

    }

    @CallSuper
    public void onStart() {

    }

    @CallSuper
    public void onStop() {

    }

    @CallSuper
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    /**
     * Content set on the activity arrives here instead of at the window. A plugin must call the
     * matching host superSetContentView for the layout to be shown.
     */
    public void setContentViewId(int layout) {

    }

    public void setContentViewView(View view) {

    }

    public void setContentViewWithParams(View view, ViewGroup.LayoutParams params) {

    }
}
