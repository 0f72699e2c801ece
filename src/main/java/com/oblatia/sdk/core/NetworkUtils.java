package com.oblatia.sdk.core;

/**
 * NetworkUtil under an older name.
 */
public class NetworkUtils extends NetworkUtil {
}
