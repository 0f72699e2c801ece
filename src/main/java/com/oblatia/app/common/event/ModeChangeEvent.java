package com.oblatia.app.common.event;

/**
 * Posted when the user's mode (identity) changes.
 */
public class ModeChangeEvent {
}
