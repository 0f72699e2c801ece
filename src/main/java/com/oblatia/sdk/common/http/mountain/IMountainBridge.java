package com.oblatia.sdk.common.http.mountain;

/**
 * Carries what a converter saw to its caller: the body text as read.
 */
public class IMountainBridge {
    public String httpResult;
}
