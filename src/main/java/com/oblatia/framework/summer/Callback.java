package com.oblatia.framework.summer;

/**
 * Generic callback handed across modules; the arguments and result depend on the caller.
 */
public interface Callback {
    Object call(Object... args);
}
