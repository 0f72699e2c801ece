package com.oblatia.framework.summer.data;

public class IStat_Key {
    /**
     * Name of the class that implements IStat, held as a string.
     */
    public static String value = "com.oblatia.framework.protocol.impl.IStatImpl";
}
