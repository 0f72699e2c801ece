/*
 * Single-bit masks with values 1, 2, 4 and 8, combined in flag sets.
 */
package com.oblatia.monitor.common;

/**
 * 提供标志
 */
public interface FlagConstants {

  int FLAG_BIT1 = 1 << 0x00000000;

  int FLAG_BIT2 = 1 << 0x00000001;

  int FLAG_BIT4 = 1 << 0x00000002;

  int FLAG_BIT8 = 1 << 0x00000003;
}
