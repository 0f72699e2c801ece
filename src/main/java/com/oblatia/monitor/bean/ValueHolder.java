package com.oblatia.monitor.bean;

/**
 * 存值
 */
public class ValueHolder {

    /**
     * 返回码
     */
    public int code;

    /**
     * 返回值
     */
    public Object payload;
}
