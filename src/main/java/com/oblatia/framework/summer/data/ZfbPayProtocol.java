/*
 * A static, non-final string holding one fully qualified class name.
 */
package com.oblatia.framework.summer.data;

public class ZfbPayProtocol {
    public static String value = "com.oblatia.framework.ui.pay.ZfbPayProtocolImpl";
}
