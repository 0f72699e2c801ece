/*
 * Declares one callback receiving an event name and a detail string.
 */
package com.oblatia.monitor;

public interface EventListener2 {
    void onEvent(String eventName, String detail);
}
