package com.oblatia.framework.abtest;

import android.text.TextUtils;

/**
 * The experiments the client is in: "exp" and "isol" go with requests and GA events; the TCP
 * experiment says how GA events travel (0 HTTP, 1 HTTP and TCP, 2 TCP), or "tcp&exp" gives both.
 * Nothing in the app records an experiment yet, so all stay empty (and GA events go by HTTP).
 */
public class ExpConfigManager {
    private static final ExpConfigManager INSTANCE = new ExpConfigManager();

    private volatile String exp = "";
    private volatile String isol = "";
    private volatile int tcpExp;

    public static ExpConfigManager getInstance() {
        return INSTANCE;
    }

    public String getExp() {
        return exp;
    }

    public String getIsol() {
        return isol;
    }

    public int getTcpExp() {
        return tcpExp;
    }

    /**
     * "tcp&exp", or "" when no experiment is known.
     */
    public String getTcpAndExp() {
        return TextUtils.isEmpty(exp) ? "" : tcpExp + "&" + exp;
    }
}
