package com.oblatia.ecobase.manager;

import com.oblatia.sdk.core.Logger;

/**
 * The shop pages' shared state: the type of the page shown last, and the search pop-up of that
 * page (closed when the search switch is off).
 */
public class ManagerRegistry {

    private static final ManagerRegistry INSTANCE = new ManagerRegistry();
    private int pageType;

    public static ManagerRegistry getInstance() {
        return INSTANCE;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public int getPageType() {
        return pageType;
    }

    /** Nothing to close: the search pop-up module is not in the app. */
    public void dismissSearch(String reason) {
        Logger.debug("ManagerRegistry", "dismissSearch " + reason + " page " + pageType);
    }
}
