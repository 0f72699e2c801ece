/*
 * Holds the fully qualified name of one class as a plain string.
 */
package com.oblatia.framework.summer.data;

public class EcoUconSign {
    public static String value = "com.oblatia.ecobase.proxy.EcoUconSignStubImp";
}
