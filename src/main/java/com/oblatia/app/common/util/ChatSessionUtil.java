package com.oblatia.app.common.util;

import android.content.Context;

import com.oblatia.sdk.core.DeviceUtils2;

/**
 * Spacing of the session-style lists: the first item's top margin is 10dp, in pixels.
 */
public class ChatSessionUtil {

    public static int getItemTopMargin(Context context) {
        return DeviceUtils2.dpToPx(context, 10);
    }
}
