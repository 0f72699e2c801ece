package com.oblatia.app.common.util;

import android.content.Context;

/**
 * Spacing of the session-style lists: the first item's top margin is 10dp, in pixels.
 */
public class ChatSessionUtil {

    public static int getItemTopMargin(Context context) {
        return DeviceUtils.dpToPx(context, 10);
    }
}
