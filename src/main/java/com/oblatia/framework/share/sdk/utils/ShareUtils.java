package com.oblatia.framework.share.sdk.utils;

import android.os.Bundle;

import com.oblatia.framework.share.sdk.util.JsonParamsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Map helpers of the Weibo handler; jsonToMap is JsonParamsUtil's.
 */
public class ShareUtils extends JsonParamsUtil {
    /** Each key of the bundle with its value as text; a null bundle gives an empty map. */
    public static Map<String, String> bundleToMap(Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                map.put(key, value == null ? null : String.valueOf(value));
            }
        }
        return map;
    }
}
