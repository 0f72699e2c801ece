package com.oblatia.framework.share;

/**
 * A third-party sign-in that failed, with the reason.
 */
public class AuthException extends Exception {
    public AuthException(String message) {
        super(message);
    }
}
