package com.oblatia.dilutions.params;

import com.oblatia.dilutions.utils.ParamsDecoder;

/**
 * ParamsDecoder under the name some callers use.
 */
public class ParamsDecryptor extends ParamsDecoder {
    public static String decrypt(String params) {
        return decode(params);
    }
}
