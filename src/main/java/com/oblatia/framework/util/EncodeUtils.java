package com.oblatia.framework.util;

/**
 * Base64 under the name the web bridge uses: Base64Util's.
 */
public class EncodeUtils extends Base64Util {
}
