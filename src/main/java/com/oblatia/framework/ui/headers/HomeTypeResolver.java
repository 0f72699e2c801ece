package com.oblatia.framework.ui.headers;

/**
 * Which home page the app shows, for the "hometype" request header: 1 is the new home, 0 the old
 * one. This app has the one (H5) home page and nothing switches to the new home, so it is 0.
 */
public class HomeTypeResolver {
    static final int OLD_HOME = 0;

    public static int getHomeType() {
        return OLD_HOME;
    }

    public static int resolveHomeType() {
        return getHomeType();
    }
}
