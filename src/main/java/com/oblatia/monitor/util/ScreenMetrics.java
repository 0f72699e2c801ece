package com.oblatia.monitor.util;

/**
 * The screen size in pixels, kept current by the frame monitor.
 */
public class ScreenMetrics {
    public static int screenWidth;
    public static int screenHeight;
}
