package com.oblatia.framework.statistics;

import android.content.Context;

import com.oblatia.framework.ui.headers.UiHostConfig;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * GA hosts and the facts about how the app was opened (start and open mode, the opening URL or
 * push data, the page it came from) that go with the events.
 */
public class GaConstant {
    private static final String HOST = "https://ga.app.example";
    private static final String TCP_HOST = "https://ga-tcp.app.example";

    public static final AtomicBoolean enabled = new AtomicBoolean(false);
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    private static int startMode;
    private static int openMode;
    private static String openUrl = "";
    private static String jsonData = "";
    private static int remindType;
    private static int chatType;
    private static int fromType;
    private static String fromParams = "";

    /**
     * The GA server for this environment; app-create, page and fragment events use the TCP host.
     */
    public static String getHost(Context context, boolean isTcpHost) {
        return UiHostConfig.getEnvironmentReplaceUrl(isTcpHost ? TCP_HOST : HOST);
    }

    public static int getStartMode() {
        return startMode;
    }

    public static void setStartMode(int mode) {
        startMode = mode;
    }

    public static int getOpenMode() {
        return openMode;
    }

    public static void setOpenMode(int mode) {
        openMode = mode;
    }

    public static String getOpenUrl() {
        return openUrl;
    }

    public static void setOpenUrl(String url) {
        openUrl = url == null ? "" : url;
    }

    public static void recordJsonData(String data) {
        jsonData = data == null ? "" : data;
    }

    public static void recordRemindType(int type) {
        remindType = type;
    }

    public static void recordChatType(int type) {
        chatType = type;
    }

    public static int getFromType() {
        return fromType;
    }

    public static void setFromType(int type) {
        fromType = type;
    }

    public static String getFromParams() {
        return fromParams;
    }

    public static void setFromParams(String params) {
        fromParams = params == null ? "" : params;
    }
}
