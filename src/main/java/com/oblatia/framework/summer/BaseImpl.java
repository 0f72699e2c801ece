package com.oblatia.framework.summer;

/**
 * Base of the generated stubs (data/impl) that implement a protocol interface by forwarding to
 * the method table of its key.
 */
public abstract class BaseImpl {
    /**
     * The key of the implementation, the last part of its method table's class name.
     */
    public abstract String getValue();
}
