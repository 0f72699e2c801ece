/*
 * Each method gives the framework implementation of one Activity call, so plugins and handlers can
 * fall back to default behaviour; ViewHandler's defaults, for example, just return
 * superFindViewById and superGetLayoutInflater. The three superSetContentView overloads match the
 * view, view-with-params and layout-resource forms.
 */
package com.oblatia.sdk.appcompat;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The framework behaviour an AppActivity's overrides replace, for plugins and handlers to call.
 */
public interface HostActivity {
    boolean superDispatchKeyEvent(KeyEvent event);

    View superFindViewById(int id);

    void superFinish();

    LayoutInflater superGetLayoutInflater();

    void superOnBackPressed();

    void superOnConfigurationChanged(Configuration newConfig);

    boolean superOnKeyDown(int keyCode, KeyEvent event);

    boolean superOnKeyUp(int keyCode, KeyEvent event);

    void superOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void superOnWindowFocusChanged(boolean hasFocus);

    void superSetContentView(View view);

    void superSetContentView(View view, ViewGroup.LayoutParams params);

    void superSetContentView(int layoutResID);
}
