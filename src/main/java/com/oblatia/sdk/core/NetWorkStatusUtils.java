package com.oblatia.sdk.core;

/**
 * NetworkUtil under an older name.
 */
public class NetWorkStatusUtils extends NetworkUtil {
}
