package com.oblatia.app.common.util;

import android.content.Context;

/**
 * The size of a list item's icon: 40dp, in pixels.
 */
public class IconSizeUtil {

    public static int getIconSize(Context context) {
        return DeviceUtils.dpToPx(context, 40);
    }
}
