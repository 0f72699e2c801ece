/*
 * Holds an error report: a name, a reason, extra user info and whether it came from a web page.
 * toString adds the current user id and device id, looked up each time it is called.
 */
package com.oblatia.ecobase.entitys;

import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.utils.DeviceUtils;

import java.io.Serializable;

public class ReportErrorDo implements Serializable {

    public boolean isWeb;
    public String name;
    public String userInfo;
    public String reason;

    public String getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public String toString() {
        // Appending "" turns the id into text.
        String UserId = EcoUserManager.getInstance().getUserId() + "";
        String deviceId = DeviceUtils.getDeviceId();
        return "isWeb: "+ isWeb +", name = "+name + ", userId = "+UserId+", deviceId = "+deviceId+", userInfo = "+userInfo+ ", reason = "+reason;
    }

    public ReportErrorDo() {

        this.isWeb = false;
    }

    /**
     * Delegates with isWeb false.
     */
    public ReportErrorDo(String name, String reason) {
        this(name, reason, false);
    }

    public ReportErrorDo(String name, String reason, boolean isWeb) {

        this.name = name;
        this.reason = reason;
        this.isWeb = isWeb;
    }
}
