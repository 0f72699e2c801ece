package com.oblatia.framework.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.context.AppContextHolder;

import java.util.HashSet;
import java.util.Set;

/**
 * Applies colours and drawables to views by resource id. No skin package is installed in this
 * app, so every value comes from the app's own resources.
 */
public class ThemeManager {
    private static volatile ThemeManager instance;
    private final Set<String> includeClasses = new HashSet<>();
    private boolean forceEnabled;

    public static ThemeManager getInstance() {
        if (instance == null) {
            synchronized (ThemeManager.class) {
                if (instance == null) {
                    instance = new ThemeManager();
                }
            }
        }
        return instance;
    }

    public static ThemeManager getTheme() {
        return getInstance();
    }

    /**
     * Text input changes nothing in the app's resources, so there is nothing to re-apply.
     */
    public static void notifyInput() {
    }

    private Resources res() {
        return AppContextHolder.getContext().getResources();
    }

    /**
     * The active skin package, null while the app's own resources are used.
     */
    public String getCurrentSkin() {
        return null;
    }

    public boolean isSkinActive() {
        return getCurrentSkin() != null;
    }

    public boolean isReady(Context context) {
        return context != null && context.getResources() != null;
    }

    /**
     * Classes whose views are collected for re-styling even when collecting is off.
     */
    public void addIncludeClass(String className) {
        includeClasses.add(className);
    }

    public void setForceEnabled(boolean forceEnabled) {
        this.forceEnabled = forceEnabled;
    }

    public int getColor(int colorId) {
        return res().getColor(colorId);
    }

    public Drawable getDrawable(int drawableId) {
        return res().getDrawable(drawableId);
    }

    /**
     * The value of a resource given by type and name, e.g. ("color", "red_a", 0); defValue when
     * there is none.
     */
    public int getResourceValue(String type, String name, int defValue) {
        Context context = AppContextHolder.getContext();
        int id = res().getIdentifier(name, type, context.getPackageName());
        if (id == 0) {
            return defValue;
        }
        return "color".equals(type) ? res().getColor(id) : res().getInteger(id);
    }

    public void setTextColor(TextView view, int colorId) {
        ColorStateList colors = res().getColorStateList(colorId);
        view.setTextColor(colors);
    }

    public void setTextColorRes(TextView view, int colorId) {
        setTextColor(view, colorId);
    }

    public void setViewTextColor(TextView view, int colorId) {
        setTextColor(view, colorId);
    }

    public void setImageDrawable(ImageView view, int drawableId) {
        view.setImageDrawable(getDrawable(drawableId));
    }

    public void applyImageDrawable(ImageView view, int drawableId) {
        setImageDrawable(view, drawableId);
    }

    public void setImageResource(ImageView view, int drawableId) {
        setImageDrawable(view, drawableId);
    }

    public void setImageByTheme(ImageView view, int drawableId) {
        setImageDrawable(view, drawableId);
    }

    public void loadIcon(ImageView view, int drawableId) {
        setImageDrawable(view, drawableId);
    }

    public void setBackground(View view, int resId) {
        view.setBackground(getDrawable(resId));
    }

    public void setBackgroundRes(View view, int resId) {
        setBackground(view, resId);
    }

    public void setViewBackground(View view, int resId) {
        setBackground(view, resId);
    }

    public void setBackgroundColor(View view, int colorId) {
        view.setBackgroundColor(getColor(colorId));
    }

    public void setViewBackgroundColor(View view, int colorId) {
        setBackgroundColor(view, colorId);
    }

    public void applyBackgroundColor(View view, int colorId) {
        setBackgroundColor(view, colorId);
    }

    /**
     * The image of an ImageView, the background of any other view.
     */
    public void setDrawable(View view, int drawableId) {
        if (view instanceof ImageView) {
            setImageDrawable((ImageView) view, drawableId);
        } else {
            setBackground(view, drawableId);
        }
    }
}
