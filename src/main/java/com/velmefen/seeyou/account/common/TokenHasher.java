package com.velmefen.seeyou.account.common;

import com.oblatia.framework.ui.gray.HmacSignUtils;

/**
 * Signs a value with a key, with the app's HMAC signer.
 */
public class TokenHasher {
    public static String computeSignature(String data, String key) {
        return HmacSignUtils.hmacSha1Hex(data, key);
    }
}
