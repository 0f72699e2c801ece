/*
 * A FragmentActivity base that routes its lifecycle, key, view-lookup, content-view and finish
 * calls through a PluginHost. Lifecycle callbacks reach the platform first (last for onDestroy),
 * then fan out to every plugin. Key events, findViewById and the inflater go to an optional
 * handler or, without one, straight back to the platform. Finish, back press, configuration and
 * focus changes, permission results and setContentView are not passed to the platform here. Each
 * super* method exposes the platform behaviour so that plugins and handlers can call it through
 * HostActivity.
 */
package com.oblatia.sdk.appcompat;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class AppActivity extends FragmentActivity implements HostActivity {
    /**
     * Built in a field initializer, so getActivityPackages, getKeyPackage and getViewPackage run
     * during construction, before the subclass's own fields are assigned. Overrides must return
     * values that don't depend on subclass instance state. The activity is passed twice: once as
     * AppActivity and once as HostActivity.
     */
    private final PluginHost pluginHost = new PluginHost(
            this,
            this,
            getActivityPackages(),
            getKeyPackage(),
            getViewPackage());

    protected PluginHost getPluginHost() {
        return pluginHost;
    }

    public abstract List<ActivityPluginProvider> getActivityPackages();

    /**
     * Returning null makes PluginHost send key events straight to the platform through the super*
     * methods.
     */
    public KeyEventHandler getKeyPackage() {
        return null;
    }

    /**
     * Returning null leaves findViewById and the layout inflater to the platform unchanged.
     */
    public ViewHandler getViewPackage() {
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event passes through PluginHost. With no KeyEventHandler it returns
        // superDispatchKeyEvent's result, so default behaviour is kept.
        return getPluginHost().dispatchKeyEvent(event);
    }

    @Override
    public boolean superDispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(int id) {
        // The cast is unchecked, so a wrong target type shows up as a ClassCastException at the
        // caller's assignment, not here.
        return (T) getPluginHost().findViewById(id);
    }

    @Override
    public View superFindViewById(int id) {
        return super.findViewById(id);
    }

    @Override
    public void finish() {
        // Only plugins are told. The activity finishes only if one of them calls superFinish.
        getPluginHost().finish();
    }

    @Override
    public void superFinish() {
        super.finish();
    }

    @Override
    public LayoutInflater getLayoutInflater() {
        return getPluginHost().getLayoutInflater();
    }

    @Override
    public LayoutInflater superGetLayoutInflater() {
        return super.getLayoutInflater();
    }

    @Override
    public void onBackPressed() {
        // Plugins receive the back press. The platform default runs only if a plugin calls
        // superOnBackPressed.
        getPluginHost().onBackPressed();
    }

    @Override
    public void superOnBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // As with back press, the platform handler runs only through superOnConfigurationChanged;
        // the same holds for window focus changes.
        getPluginHost().onConfigurationChanged(newConfig);
    }

    @Override
    public void superOnConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // super.onCreate runs first, so the window and fragment state exist before plugins see
        // onCreate.
        super.onCreate(savedInstanceState);
        getPluginHost().onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Plugins are notified before the platform teardown, the reverse of the other lifecycle
        // steps, so they still see a live activity.
        getPluginHost().onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return getPluginHost().onKeyDown(keyCode, event);
    }

    @Override
    public boolean superOnKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return getPluginHost().onKeyUp(keyCode, event);
    }

    @Override
    public boolean superOnKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        getPluginHost().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getPluginHost().onPause();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        getPluginHost().onPostCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results go only to plugins. Fragments of this activity see them only if a plugin calls
        // superOnRequestPermissionsResult.
        getPluginHost().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void superOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getPluginHost().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getPluginHost().onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        getPluginHost().onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        getPluginHost().onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        getPluginHost().onWindowFocusChanged(hasFocus);
    }

    @Override
    public void superOnWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void setContentView(View view) {
        // Content views are handed to plugins only. Nothing is inflated or attached until a plugin
        // calls one of the superSetContentView overloads.
        getPluginHost().setContentViewView(view);
    }

    @Override
    public void superSetContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        getPluginHost().setContentViewWithParams(view, params);
    }

    @Override
    public void superSetContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    @Override
    public void setContentView(int layoutResID) {
        getPluginHost().setContentViewId(layoutResID);
    }

    @Override
    public void superSetContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

}
