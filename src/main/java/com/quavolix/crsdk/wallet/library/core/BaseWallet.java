package com.quavolix.crsdk.wallet.library.core;

import android.os.Bundle;
import android.view.View;

/**
 * The wallet of one page. ViewHelper makes it and hands it the page's lifecycle; a wallet overrides
 * the steps it needs.
 *
 * @param <T> the page type (Activity, Fragment, or any for segments)
 */
public abstract class BaseWallet<T> {

    protected T target;

    void attach(T target) {
        this.target = target;
    }

    public T getTarget() {
        return target;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void initView(View view) {
    }

    public void onPostCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSave(Bundle outState) {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    /** A wallet that wants the fragment's visibility changes says so here. */
    public boolean isRegisterFragmentVisibleChangeListener() {
        return false;
    }

    public boolean isRegisterFragmentVisibleOnScrollListener() {
        return false;
    }

    public void onFragmentVisibleChanged(Object fragment, boolean isVisibleToUser) {
    }
}
