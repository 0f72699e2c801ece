package com.oblatia.sdk.core;

/**
 * DeviceUtils2 under the name its source file had.
 */
public class DeviceUtils extends DeviceUtils2 {
}
