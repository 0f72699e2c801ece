package com.oblatia.app.common.share;

import android.content.res.Resources;

import com.oblatia.framework.ui.R;

/**
 * The look of the share panel: its layouts, the space between items (20dp) and whether the screen
 * is large (600dp wide or more), where items keep that space instead of filling the width. The
 * Sina tail text and the alternative divider colours are off.
 */
public class ShareConfig {

    public static int getDialogLayoutId() {
        return R.layout.share_list_dialog;
    }

    public static int getItemLayoutId() {
        return R.layout.share_list_item;
    }

    public static int getItemMargin() {
        return Math.round(20 * Resources.getSystem().getDisplayMetrics().density);
    }

    public static boolean isLargeScreen() {
        return Resources.getSystem().getConfiguration().screenWidthDp >= 600;
    }

    public static boolean isSinaTailEnabled() {
        return false;
    }

    public static boolean isDividerLight() {
        return false;
    }

    public static boolean isDividerLightAlt() {
        return false;
    }

    public static boolean isDividerEn() {
        return false;
    }
}
