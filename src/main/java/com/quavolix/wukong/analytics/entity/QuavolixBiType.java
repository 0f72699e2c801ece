package com.quavolix.wukong.analytics.entity;

/**
 * How a tracked view's exposure is reported: once (UNIQUE), each time it comes into sight again
 * (REPEAT), on every change between shown and hidden (REAL_TIME), or once shown and once hidden
 * (REAL_TIME_UNIQUE).
 */
public enum QuavolixBiType {
    TYPE_EXPOSURE_UNIQUE,
    TYPE_EXPOSURE_REPEAT,
    TYPE_EXPOSURE_REAL_TIME,
    TYPE_EXPOSURE_REAL_TIME_UNIQUE
}
