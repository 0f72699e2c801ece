package com.oblatia.framework.summer;

/**
 * Method table of one protocol implementation (data/method/&lt;key&gt;): calls the implementation
 * by method code, without reflection.
 */
public abstract class BaseMethod {
    public abstract Class getImplClass();

    public abstract void invokeNoResult(String name, int methodCode, Object... args);

    public abstract Object invoke(String name, int methodCode, Object... args);

    public abstract <T> T invokeT(String name, int methodCode, Object... args);

    public abstract void setImpl(Object obj);
}
