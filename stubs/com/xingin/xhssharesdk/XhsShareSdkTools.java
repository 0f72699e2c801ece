// Stand-in for the Xiaohongshu share SDK (com.xingin.xhssharesdk), which no registry serves:
// there is no Xiaohongshu here, so it counts as not installed.
package com.xingin.xhssharesdk;

import android.content.Context;

public final class XhsShareSdkTools {
    private XhsShareSdkTools() {
    }

    public static boolean isXhsInstalled(Context context) {
        return false;
    }
}
