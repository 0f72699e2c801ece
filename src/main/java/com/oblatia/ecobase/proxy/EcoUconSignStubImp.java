package com.oblatia.ecobase.proxy;

import com.oblatia.ecobase.manager.UcoinSignManager;
import com.oblatia.framework.summer.Callback;
import com.oblatia.framework.summer.Protocol;

/**
 * Each call is skipped entirely when the callback is null, so nothing is queried without a
 * receiver.
 */
@Protocol("EcoUconSign")
public class EcoUconSignStubImp {

    public void queryTodayCheck(Callback tabItem) {
        if (tabItem != null) {
            UcoinSignManager.getInstance().queryTodayCheck(tabItem);
        }
    }

    public void ucoinCheckIn(Callback tabItem) {
        if (tabItem != null) {
            UcoinSignManager.getInstance().ucoinCheckIn(tabItem);
        }
    }

    public void checkUconNumber(Callback tabItem) {
        if (tabItem != null) {
            UcoinSignManager.getInstance().checkUconNumber(tabItem);
        }
    }

}
