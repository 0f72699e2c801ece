package com.oblatia.framework.summer.data;

public class ConfigProtocolKey {
    /**
     * Name of the class that implements IConfig, held as a string.
     */
    public static String value = "com.oblatia.framework.ui.configlist.ConfigProtocol";
}
