package com.oblatia.framework.ui.webview;

import java.io.Serializable;

/**
 * How a page sheet (/pagesheet/open) shows over the page below: its top bar hidden (1), closed by
 * a downward drag (1) or a tap on the blank part (1), and its height as a share of the screen or
 * in pixels.
 */
public class WebViewParamsTrans implements Serializable {
    public int topbarHidden;
    public int panClose;
    public int blankClose;
    public double heightRatio;
    public int heightPixel;
}
