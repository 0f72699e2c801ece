/*
 * The class name is held as text, so nothing here references it.
 */
package com.oblatia.framework.summer.data;

public class ReactProtocol {
    public static String value = "com.quavolix.android.react.services.ReactProtocolImpl";
}
