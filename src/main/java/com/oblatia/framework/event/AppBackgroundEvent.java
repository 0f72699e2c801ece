package com.oblatia.framework.event;

/**
 * Posted when every activity of the app has stopped.
 */
public class AppBackgroundEvent {
}
