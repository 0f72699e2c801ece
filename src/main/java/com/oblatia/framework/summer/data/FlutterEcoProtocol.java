/*
 * Keeps the qualified class name for FlutterEcoProtocol as a string.
 */
package com.oblatia.framework.summer.data;

public class FlutterEcoProtocol {
    public static String value = "com.oblatia.ecobase.protocol.FlutterEcoProtocol";
}
