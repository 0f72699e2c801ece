package com.oblatia.period.base.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers of the period pages.
 */
public class SkinUtils {

    /** Gives the view the size in pixels; a null view is left alone. */
    public static void setSize(View view, int width, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        view.setLayoutParams(params);
    }
}
