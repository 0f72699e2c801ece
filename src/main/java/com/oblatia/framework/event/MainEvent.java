package com.oblatia.framework.event;

/**
 * Event delivered to every FrameworkActivity on the main thread.
 */
public class MainEvent {
}
