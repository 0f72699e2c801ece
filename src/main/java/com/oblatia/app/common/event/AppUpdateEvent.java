package com.oblatia.app.common.event;

/**
 * Posted when an app update has been accepted.
 */
public class AppUpdateEvent {
}
