package com.oblatia.yunqi.base.utils;

import android.view.LayoutInflater;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.inflater.ViewInflaterProvider;

/**
 * The app's layout inflater on the application context, for views that inflate their own layout.
 */
public final class ViewInflater {

    private ViewInflater() {
    }

    public static LayoutInflater getInflater() {
        return ViewInflaterProvider.getInstance(AppContextHolder.getContext()).getLayoutInflater();
    }

    public static LayoutInflater getInstance() {
        return getInflater();
    }
}
