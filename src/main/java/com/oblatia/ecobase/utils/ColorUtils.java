package com.oblatia.ecobase.utils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;

/** Colours the web page names as text ("#RRGGBB"). */
public class ColorUtils {

    /** The colour of the text, or the colour resource when the text is no colour. */
    public static int parseColor(Context context, String color, int defaultColorRes) {
        try {
            return Color.parseColor(color);
        } catch (Exception e) {
            return ContextCompat.getColor(context, defaultColorRes);
        }
    }
}
