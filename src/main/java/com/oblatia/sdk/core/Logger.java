package com.oblatia.sdk.core;

/**
 * The SDK log under its older name: every member is LogUtils'.
 */
public class Logger extends LogUtils {
}
