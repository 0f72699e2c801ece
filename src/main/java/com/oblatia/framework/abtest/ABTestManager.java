package com.oblatia.framework.abtest;

/**
 * The experiments the user is in, under the name the request headers use: ExpConfigManager's.
 */
public class ABTestManager {
    public static ExpConfigManager getInstance() {
        return ExpConfigManager.getInstance();
    }
}
