package com.oblatia.framework.ui.subscribe.event;

/**
 * Posted when a user with rights was put into the subscription experiment by force.
 */
public class ForceFixAbEvent {
}
