/*
 * Holds one process-wide widget size in a static field, 0 until setWidgetSize runs, plus a default
 * of 36 dp converted to pixels.
 */
package com.velmefen.seeyou.community.ui.views;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.sdk.core.DeviceUtils2;

public class WidgetSizeHelper {

    private static int widgetSize;

    public static int getWidgetSize() {
        return widgetSize;

    }

    public static int getDefaultSizePx() {
        return DeviceUtils2.dpToPx(AppContextHolder.getContext(), 36.0F);
    }

    public static void setWidgetSize(int size) {
        widgetSize = size;
    }
}
