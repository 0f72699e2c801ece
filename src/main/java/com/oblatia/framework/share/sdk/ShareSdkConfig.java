package com.oblatia.framework.share.sdk;

/**
 * Switches of the share SDK layer. The controllers set ssoEnabled and showShareDialog before each
 * share and the web share page sets fromWebShare; the handlers read the rest. No Weibo redirect
 * URL or app name ships with the sources.
 */
public class ShareSdkConfig {
    /** Weibo: share through the statuses API (ShareTask) instead of the Weibo client. */
    public static boolean apiShareEnabled = false;
    /** Weibo: always share through the client, even with apiShareEnabled. */
    public static boolean forceClientShare = false;
    public static String redirectUrl = "";
    /** Debug builds toast the platforms that are missing. */
    public static boolean isDebug = false;
    /** Name passed to QQ with a share; empty uses the application label. */
    public static String appName = "";
    /** QQ cflag: 1 or 2 is passed on, anything else is left out. */
    public static int cflag = 0;
    public static boolean ssoEnabled = true;
    public static boolean showShareDialog = true;
    public static boolean fromWebShare = false;
}
