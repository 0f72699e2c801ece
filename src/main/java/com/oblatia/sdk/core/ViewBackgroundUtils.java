/*
 * Sets a view's background from a drawable resource id: 0 clears it, and a null context or view
 * does nothing.
 */
package com.oblatia.sdk.core;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

public class ViewBackgroundUtils {

    public static void setBackground(Context context, View view, int resId) {
        if (context == null || view == null) {
            return;
        }
        view.setBackground(resId == 0 ? null : ContextCompat.getDrawable(context, resId));
    }
}
