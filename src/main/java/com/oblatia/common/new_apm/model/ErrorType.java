package com.oblatia.common.new_apm.model;

/**
 * Kinds of traced errors, with the code reported for each. ERROR_FIXED (888) marks an error whose
 * cause is known and already solved.
 */
public enum ErrorType {
    ERROR_OTHER(0),
    ERROR_LOADING(1),
    ERROR_HTTPS(2),
    ERROR_FIXED(888);

    private final int code;

    ErrorType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
