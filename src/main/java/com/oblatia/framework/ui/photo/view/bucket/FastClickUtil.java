/*
 * Reports whether a click comes within 300 ms of the previous click, using one static timestamp
 * shared by all callers.
 */
package com.oblatia.framework.ui.photo.view.bucket;

/**
 * 防止快速点击的工具类
 */
public class FastClickUtil {

  private static final int CLICK_INTERVAL = 300;
  private static final String TAG = "FastClickUtil";
  private static long lastClickTime;

  public static boolean isFastClick() {
    long time = System.currentTimeMillis();
    boolean isFastClick;
    if ((time - lastClickTime) <= CLICK_INTERVAL) {
      isFastClick = true;
    } else {
      isFastClick = false;
    }
    // Updated on every call, so a steady run of clicks 250 ms apart is always rejected.
    lastClickTime = time;
    return isFastClick;
  }

}
