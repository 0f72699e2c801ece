/*
 * Lazily created singleton that decides, from a cached remote config flag, whether the oaid
 * identifier from UserManager is added to request parameters or header maps. The flag is read
 * once, on the first fill or put call, and kept in memory; refreshCollectEnabled re-reads it.
 * While the flag is off, both fill methods return without touching any oaid entry already present.
 */
package com.oblatia.framework.http;

import android.text.TextUtils;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.ui.config.ConfigCenter;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.core.StringUtils;

import java.util.Map;

/**
 * 按配置开关向请求参数中写入或移除 oaid。
 */
public class OaidCollector {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile OaidCollector instance = null;

    private boolean initialized = false;
    private boolean collectEnabled = false;

    public static OaidCollector getInstance() {
        if (instance == null) {
            synchronized (OaidCollector.class) {
                if (instance == null) {
                    instance = new OaidCollector();
                }
            }
        }
        return instance;
    }

    // 检测是否有开启获取oaid的标记位
    private boolean checkCollectEnabled() {
        try {
            if (!initialized) {
                // Set before the read, so a read that throws is not retried here and collection
                // stays off until refreshCollectEnabled succeeds.
                initialized = true;
                collectEnabled = ConfigCenter.getInstance().hasCachedValue(AppContextHolder.getContext(), "apptech", "oaid", "openCollect");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return collectEnabled;
    }

    public void fillOaidParam(RequestBuilder builder) {
        if (!checkCollectEnabled()) {
            return;
        }
        String value = UserManager.getInstance().getOaid();
        if (!StringUtils.isEmpty(value)) {
            // Removing first keeps a single oaid parameter holding the current value.
            builder.removeParam("oaid");
            builder.addParam("oaid", value);
        } else {
            builder.removeParam("oaid");
        }
    }

    public void putOaidParam(Map<String, String> headers) {
        if (!checkCollectEnabled()) {
            return;
        }
        String oaid = UserManager.getInstance().getOaid();
        if (!TextUtils.isEmpty(oaid)) {
            // An oaid already in the map is kept as is, unlike fillOaidParam, which replaces it.
            if (!headers.containsKey("oaid")) {
                headers.put("oaid", oaid);
            }
        } else {
            if (headers.containsKey("oaid")) {
                headers.remove("oaid");
            }
        }
    }

    /**
     * 重新读取 oaid 采集开关。
     */
    public void refreshCollectEnabled() {
        try {
            collectEnabled = ConfigCenter.getInstance().hasCachedValue(AppContextHolder.getContext(), "apptech", "oaid", "openCollect");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
