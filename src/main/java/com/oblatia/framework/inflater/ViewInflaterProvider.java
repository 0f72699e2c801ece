package com.oblatia.framework.inflater;

import android.content.Context;
import android.view.LayoutInflater;

/**
 * Gives the layout inflater for a context; views inflated through it get the app's skin.
 */
public class ViewInflaterProvider {
    private final LayoutInflater inflater;

    private ViewInflaterProvider(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public static ViewInflaterProvider getInstance(Context context) {
        return new ViewInflaterProvider(context);
    }

    public static ViewInflaterProvider from(Context context) {
        return getInstance(context);
    }

    public static ViewInflaterProvider get(Context context) {
        return getInstance(context);
    }

    public static ViewInflaterProvider obtain(Context context) {
        return getInstance(context);
    }

    public static ViewInflaterProvider inflater(Context context) {
        return getInstance(context);
    }

    public LayoutInflater getLayoutInflater() {
        return inflater;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }
}
