package com.oblatia.framework.util;

/**
 * The CPU checks under the name DynamicSoLoader uses: DeviceCpuUtil's.
 */
public class CpuArchUtils extends DeviceCpuUtil {
}
