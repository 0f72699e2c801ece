package com.oblatia.framework.ui.gray;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * UTF-8 url decoding; a malformed value is returned unchanged. Declared as the encoding call its
 * callers catch.
 */
public class UrlCodec {

    public static String decode(String value) throws UnsupportedEncodingException {
        if (value == null) {
            return null;
        }
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
