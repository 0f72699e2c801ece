package com.oblatia.ecobase.manager;

/**
 * Stand-in for the Taobao authorization (a sign-in service, not rebuilt): the user is never
 * authorized.
 */
public class TaobaoAuthManager {

    private static final TaobaoAuthManager INSTANCE = new TaobaoAuthManager();

    public static TaobaoAuthManager getInstance() {
        return INSTANCE;
    }

    public boolean isAuthorized() {
        return false;
    }
}
