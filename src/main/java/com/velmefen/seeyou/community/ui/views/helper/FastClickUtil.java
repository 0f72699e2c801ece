/*
 * Reports whether this call comes within 500 ms of the previous one, using one static timestamp
 * shared by all callers; every call, fast or not, resets that timestamp.
 */
package com.velmefen.seeyou.community.ui.views.helper;

public class FastClickUtil {
    private static final String TAG = "FastClickUtil";

    private static final int CLICK_INTERVAL = 500;

    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean flag = false;
        if (time - lastClickTime <= CLICK_INTERVAL) {
            flag = true;
        }
        lastClickTime = time;
        return flag;
    }

}
