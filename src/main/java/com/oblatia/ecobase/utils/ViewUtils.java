package com.oblatia.ecobase.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.inflater.ViewInflaterProvider;

/**
 * The shop views' small view helpers: visibility, inflaters, colours, images and a per-view guard
 * against double clicks. Null views are ignored.
 */
public class ViewUtils {

    private static final long FAST_CLICK_INTERVAL = 500L;

    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void showOrHide(View view, boolean show) {
        setVisible(view, show);
    }

    public static void setGone(View view, boolean gone) {
        setVisible(view, !gone);
    }

    /** The status bar the app's configuration gives the page. */
    public static void applyStatusBar(android.app.Activity activity) {
        StatusBarColorUtils.apply(activity);
    }

    public static LayoutInflater getLayoutInflater(Context context) {
        return ViewInflaterProvider.getInstance(context).getLayoutInflater();
    }

    public static LayoutInflater getInflater(Context context) {
        return getLayoutInflater(context);
    }

    /**
     * True when the view was clicked less than the interval ago; the last click time is kept in the
     * view's tag under tagId.
     */
    public static boolean isFastClick(View view, int tagId, long interval) {
        if (view == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        Object last = view.getTag(tagId);
        view.setTag(tagId, now);
        return last instanceof Long && now - (Long) last < interval;
    }

    public static boolean isFastClick(View view, int tagId) {
        return isFastClick(view, tagId, FAST_CLICK_INTERVAL);
    }

    /**
     * color is a colour resource or a colour value (as read from a styled attribute).
     */
    public static void setTextColor(Context context, TextView view, int color) {
        if (view != null) {
            view.setTextColor(isColorResource(context, color) ? ContextCompat.getColor(context, color) : color);
        }
    }

    public static void setTextColorRes(Context context, TextView view, int colorRes) {
        if (view != null) {
            view.setTextColor(ContextCompat.getColor(context, colorRes));
        }
    }

    public static void setBackgroundColor(View view, int colorRes) {
        setBackgroundColorRes(view, colorRes);
    }

    public static void setBackgroundColorRes(View view, int colorRes) {
        if (view != null) {
            view.setBackgroundColor(ContextCompat.getColor(view.getContext(), colorRes));
        }
    }

    /** resId is a colour or drawable resource. */
    public static void setBgColor(View view, int resId) {
        setSkinBackground(view, resId);
    }

    public static void setSkinBackground(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    public static void setImageResource(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    public static void setImageRes(ImageView view, int resId) {
        setImageResource(view, resId);
    }

    public static void setImage(ImageView view, int resId) {
        setImageResource(view, resId);
    }

    /**
     * The shape drawable as the view's background, filled with the colour resource.
     */
    public static void setShapeBackground(Context context, View view, int shapeRes, int colorRes) {
        if (view == null) {
            return;
        }
        Drawable drawable = ContextCompat.getDrawable(context, shapeRes);
        if (drawable instanceof GradientDrawable) {
            drawable = drawable.mutate();
            ((GradientDrawable) drawable).setColor(ContextCompat.getColor(context, colorRes));
        }
        view.setBackground(drawable);
    }

    private static boolean isColorResource(Context context, int value) {
        try {
            return "color".equals(context.getResources().getResourceTypeName(value));
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }
}
