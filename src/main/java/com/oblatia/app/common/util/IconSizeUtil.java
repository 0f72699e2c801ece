package com.oblatia.app.common.util;

import android.content.Context;

import com.oblatia.sdk.core.DeviceUtils2;

/**
 * The size of a list item's icon: 40dp, in pixels.
 */
public class IconSizeUtil {

    public static int getIconSize(Context context) {
        return DeviceUtils2.dpToPx(context, 40);
    }
}
