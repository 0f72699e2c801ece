/*
 * Checked exception carrying a message or a cause, for failed parsing.
 */
package com.oblatia.sdk.common.http.exception;

public class ParseException extends Exception {
    public ParseException(String message) {
        super(message);
    }

    public ParseException(Throwable cause) {
        super(cause);
    }
}
