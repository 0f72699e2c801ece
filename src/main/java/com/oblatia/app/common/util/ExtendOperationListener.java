package com.oblatia.app.common.util;

/**
 * Receives the operations that ExtendOperationController hands round: a key and its data.
 */
public interface ExtendOperationListener {
    void excuteExtendOperation(int operationKey, Object data);
}
