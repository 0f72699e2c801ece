/*
 * Exposes the check-in calls of the UcoinSignManager singleton under the EcoUconSign protocol and
 * passes each callback through unchanged. A null callback makes any method return without calling
 * the manager.
 */
package com.oblatia.ecobase.proxy;

import com.oblatia.ecobase.manager.UcoinSignManager;
import com.oblatia.framework.summer.Callback;
import com.oblatia.framework.summer.Protocol;

@Protocol("EcoUconSign")
public class EcoUconSignStubImp {

    public void queryTodayCheck(Callback callback) {
        if (callback != null) {
            UcoinSignManager.getInstance().queryTodayCheck(callback);
        }
    }

    public void ucoinCheckIn(Callback callback) {
        if (callback != null) {
            UcoinSignManager.getInstance().ucoinCheckIn(callback);
        }
    }

    public void checkUconNumber(Callback callback) {
        if (callback != null) {
            UcoinSignManager.getInstance().checkUconNumber(callback);
        }
    }

}
