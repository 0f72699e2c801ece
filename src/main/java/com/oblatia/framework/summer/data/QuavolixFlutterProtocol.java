/*
 * Holds, in a mutable public static field, one fully qualified implementation class name.
 */
package com.oblatia.framework.summer.data;

public class QuavolixFlutterProtocol {
    public static String value = "com.oblatia.taking.doctor.protocol.IFlutterProtocolImpl";
}
