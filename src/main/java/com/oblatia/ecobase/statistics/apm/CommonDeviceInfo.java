/*
 * Collects a snapshot of network type, carrier name, page path, device identifiers and login state
 * for APM reporting. The constructor fills the public fields once through update(), and they are
 * not recomputed afterwards, so callers call update() again before buildInfo() when they need
 * current values. buildInfo() copies the five fields into one JSONObject under the same key names.
 */
package com.oblatia.ecobase.statistics.apm;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.oblatia.ecobase.manager.EcoUserManager;
import com.oblatia.ecobase.utils.DeviceUtils;
import com.oblatia.ecobase.utils.ConfigStore;
import com.oblatia.framework.PagePathRecorder;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.tracker.PageTracker;
import com.oblatia.sdk.core.ConnectionUtils;
import com.oblatia.sdk.core.ScreenUtils;
import com.oblatia.sdk.core.Logger;

import java.io.Serializable;

import org.json.JSONObject;

public class CommonDeviceInfo implements Serializable {

    public String net_env;
    public String mno;// 运营商名
    public String path;
    public JSONObject device_info;
    public JSONObject user_info;

    public CommonDeviceInfo() {
        update();
    }

    public void update() {
        net_env = getNetworkType();
        mno = getMnoName();
        path = buildPagePath();
        device_info = buildDeviceInfo();
        user_info = buildUserInfo();
    }

    /**
     * Every builder reads the application-wide context from AppContextHolder through this method.
     */
    public Context getContext() {
        return AppContextHolder.getContext();
    }

    /**
     * 设备信息
     */
    private JSONObject buildDeviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        // If any put throws, the exception is logged and the object is returned with only the keys
        // added before it.
        try {
            deviceInfo.put("system_detail", Build.MANUFACTURER + " "
                    + Build.BRAND + " " + Build.MODEL);//机型
            deviceInfo.put("version", "Android-" + ScreenUtils.getOsVersion());//系统版本
            deviceInfo.put("device_id", ScreenUtils.getDeviceId(getContext()));//设备号
            deviceInfo.put("uuid", ScreenUtils.getUuid(getContext()));//uuid
        } catch (Exception e) {
            Logger.printException("Exception", e);
        }
        return deviceInfo;
    }

    /**
     * 获取联网类型
     */
    private String getNetworkType() {
        String networkName = "无网络";
        Context context = getContext();
        // Wi-Fi is tested first and then cellular from 5G down to 2G, so the first matching check
        // wins. A connection matching none gets the fallback label, and no connection keeps the
        // initial no-network label.
        if (ConnectionUtils.isNetworkAvailable(context)) {
            if (ConnectionUtils.isWifi(context)) {
                networkName = "wifi";
            } else if (ConnectionUtils.is5G(context)) {
                networkName = "5g";
            } else if (ConnectionUtils.is4G(context)) {
                networkName = "4g";
            } else if (ConnectionUtils.is3G(context)) {
                networkName = "3g";
            } else if (ConnectionUtils.is2G(context)) {
                networkName = "2g";
            } else {
                networkName = "未知";
            }
        }
        return networkName;
    }

    /**
     * 获取运营商名
     */
    private String getMnoName() {
        return DeviceUtils.getOperatorName(AppContextHolder.getContext());
    }

    /**
     * 用户信息
     */
    private JSONObject buildUserInfo() {
        JSONObject userInfo = new JSONObject();
        try {
            userInfo.put("user_id", EcoUserManager.getInstance().getUserId());
            userInfo.put("is_login", EcoUserManager.getInstance().isLogin());
            // The install flag comes from ConfigStore and defaults to false when it was never
            // stored.
            userInfo.put("is_tb_install", ConfigStore.getInstance().getBoolean("installed_app_taobao", false));
            userInfo.put("is_tb_auth", com.oblatia.ecobase.manager.TaobaoAuthManager.getInstance().isAuthorized());
            // tb_info starts as an empty string and is overwritten only when Taobao is authorized
            // and the stored info is non-empty, so an unauthorized user's entry stays empty.
            userInfo.put("tb_info", "");
            //授权淘宝的时候才将授权信息返回
            if (com.oblatia.ecobase.manager.TaobaoAuthManager.getInstance().isAuthorized()) {
                String tbInfo = EcoUserManager.getInstance().getTbInfo();
                if (!TextUtils.isEmpty(tbInfo)) {
                    userInfo.put("tb_info", tbInfo);
                }
            }
        } catch (Exception e) {
            Logger.printException("Exception", e);
        }
        return userInfo;
    }

    /**
     * 页面路径
     */
    private String buildPagePath() {
        String result = "";
        String pageName = PageTracker.getInstance().getCurrentPage().getPageName();
        String prePath = PagePathRecorder.getPrePath();
        // Appends the current page to the previous path unless the path already ends with it. For
        // example, prePath "A->B" with page "C" gives "A->B->C", with page "B" it stays "A->B",
        // and an empty prePath gives just "C".
        if (!TextUtils.isEmpty(prePath)) {
            if (!prePath.endsWith(pageName)) {
                result = prePath + "->" + pageName;
            }else {
                result = prePath;
            }
        } else {
            result = pageName;
        }
        return result;
    }


    /**
     * 汇总公共信息
     */
    public JSONObject buildInfo() {
        JSONObject info = new JSONObject();
        try {
            info.put("net_env", net_env);
            info.put("mno", mno);
            info.put("path", path);
            info.put("device_info", device_info);
            info.put("user_info", user_info);
        } catch (Exception e) {
            Logger.printException("Exception", e);
        }
        return info;
    }

}
