/*
 * Holds the fully qualified class name that the IFramework protocol key resolves to.
 */
package com.oblatia.framework.summer.data;

public class IFrameworkFunction {
    public static String value = "com.oblatia.taking.doctor.protocol.QuavolixFrameworkImp";
}
