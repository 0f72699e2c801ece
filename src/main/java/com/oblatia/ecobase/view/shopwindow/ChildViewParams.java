/*
 * Holds what one card view is given: a redirect target, a size, a corner flag, several position
 * indexes, an ad id, a shared countdown controller and an open map of extra values. The map is
 * created on first use through getParams, so the add methods never see null. A null source map or
 * an empty key is skipped without any error.
 */
package com.oblatia.ecobase.view.shopwindow;

import android.text.TextUtils;

import com.oblatia.ecobase.manager.CountDownManager;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class ChildViewParams implements Serializable {
    public String redirect_url;
    public int width;
    public int height;
    public boolean hasCorner;
    public int mainMarket;//父店铺是位置
    public int position;//当前卡片位置
    public int realFlowPosition;//当前卡片在整个流中的位置
    public int itemInnerPosition;//当前卡片在该店铺里的相对位置
    public int insertPosition;//广告位的位置
    public String shopWindowAdId;//广告webview的id
    public CountDownManager countDownManager;//倒计时控制器
    public Map<String, Object> params;

    /**
     * Later puts with the same key overwrite earlier ones, and a null value is stored as given
     * because HashMap allows it.
     */
    public void addPram(String key, Object object) {
        if (!TextUtils.isEmpty(key)) {
            getParams().put(key, object);
        }
    }

    public void addPrams(Map<String, Object> paramsMap) {
        if (paramsMap != null) {
            getParams().putAll(paramsMap);
        }
    }

    /**
     * String values go into the same Object map, so they can be read back together with entries
     * from addPrams.
     */
    public void addStrPrams(Map<String, String> paramsMap) {
        if (paramsMap != null) {
            getParams().putAll(paramsMap);
        }
    }

    /**
     * Creates the map on first call, so this never returns null.
     */
    public Map<String, Object> getParams() {
        if (params == null) {
            params = new HashMap<>();
        }
        return params;
    }
}
