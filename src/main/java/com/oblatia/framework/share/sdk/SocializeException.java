package com.oblatia.framework.share.sdk;

/**
 * A failed authorization, handed to ShareListener.onError.
 */
public class SocializeException extends Exception {
    public SocializeException(String message) {
        super(message);
    }
}
