package com.oblatia.app.common.event;

/**
 * Posted when the virtual user id has been obtained.
 */
public class VirtualIdEvent {
}
