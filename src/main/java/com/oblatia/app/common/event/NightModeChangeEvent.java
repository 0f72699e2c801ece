package com.oblatia.app.common.event;

/**
 * Posted when night mode is switched.
 */
public class NightModeChangeEvent {
}
