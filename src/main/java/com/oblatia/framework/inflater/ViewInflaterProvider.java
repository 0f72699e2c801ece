package com.oblatia.framework.inflater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.oblatia.framework.skin.attr.MutableAttr;
import com.oblatia.framework.theme.ViewInflaterHook;

import java.util.List;

/**
 * Gives the layout inflater for a context; views inflated through it get the app's skin and are
 * reported to ViewInflaterHook.
 */
public class ViewInflaterProvider {
    private final LayoutInflater inflater;

    private ViewInflaterProvider(Context context) {
        inflater = ViewInflaterHook.getInstance().hook(LayoutInflater.from(context), context);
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

    /**
     * The inflater of a page: the platform inflater cloned into the page's context.
     */
    public LayoutInflater createLayoutInflater(Context context) {
        return inflater.cloneInContext(context);
    }

    /**
     * An attribute by its name (MutableAttr.TYPE real name); null for an unknown name.
     */
    public MutableAttr createMutableAttr(String attrName, int resId) {
        MutableAttr.TYPE type = MutableAttr.TYPE.of(attrName);
        return type == null ? null : new MutableAttr(type, resId);
    }

    /**
     * Gives a view made in code the current values of its attributes.
     */
    public void addRuntimeView(View view, List<MutableAttr> attrs) {
        if (view == null || attrs == null) {
            return;
        }
        for (MutableAttr attr : attrs) {
            if (attr != null) {
                attr.apply(view);
            }
        }
    }
}
