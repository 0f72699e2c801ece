package com.oblatia.monitor.common;

/**
 * 提供状态
 */
public interface StateConstants {

    /**
     * 0
     */
    int STATE_0 = 0x00000000;

    /**
     * 1
     */
    int STATE_1 = 0x00000001;

    /**
     * 2
     */
    int STATE_2 = 0x00000002;

    /**
     * 3
     */
    int STATE_3 = 0x00000003;

    /**
     * 4
     */
    int STATE_4 = 0x00000004;
}
