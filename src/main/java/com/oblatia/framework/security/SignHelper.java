package com.oblatia.framework.security;

import com.oblatia.framework.ui.gray.HmacSignUtils;

/**
 * Signs data with a key: the HMAC-SHA1 of HmacSignUtils, as 40 lowercase hex characters (null
 * when signing fails).
 */
public class SignHelper {
    private static final SignHelper INSTANCE = new SignHelper();

    public static SignHelper getInstance() {
        return INSTANCE;
    }

    public String sign(String key, String data) {
        return HmacSignUtils.hmacSha1Hex(data, key);
    }
}
