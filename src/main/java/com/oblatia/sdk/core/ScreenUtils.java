package com.oblatia.sdk.core;

/**
 * DeviceUtils2 under the name the screen-size callers use.
 */
public class ScreenUtils extends DeviceUtils2 {
}
