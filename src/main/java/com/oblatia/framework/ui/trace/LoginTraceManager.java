/*
 * Singleton that posts a "/dologin" statistics event carrying caller-supplied text and the current
 * call stack, unless the "disableLoginTrace" config entry is valid.
 */
package com.oblatia.framework.ui.trace;

import android.util.Log;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.statistics.StatisticsManager;
import com.oblatia.framework.ui.configlist.ConfigHelper;

import java.util.HashMap;

/**
 * 登录埋点管理
 */
public class LoginTraceManager {

    private static class Holder {
        private static LoginTraceManager instance = new LoginTraceManager();
    }

    public static LoginTraceManager getInstance() {
        return Holder.instance;
    }

    /**
     * 登录埋点
     * @param extra 自定义信息
     */
    public void trace(String extra) {
        try {
            // Checked on every call, so the config switch takes effect without restarting.
            boolean disableTrace = ConfigHelper.companion.isValid(AppContextHolder.getContext(), "disableLoginTrace");
            if (disableTrace) {
                return;
            }

            // 堆栈信息
            String trace = Log.getStackTraceString(new Throwable());

            HashMap par = new HashMap<>();
            // Prefixing with "" turns a null extra into the text "null" instead of failing.
            par.put("extra", "" + extra);
            par.put("trace", trace);

            // The stack captured above holds the frames leading to trace, which shows where the
            // login was triggered; any failure while posting is only printed.
            StatisticsManager.getInstance(AppContextHolder.getContext()).postEvent("/dologin", par);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
