package com.oblatia.framework.share.sdk;

/**
 * appTag: the link a QQ share falls back to when the content has no target URL. No link ships
 * with the sources, so it is empty.
 */
public class LoginConfig {
    public static String appTag = "";
}
