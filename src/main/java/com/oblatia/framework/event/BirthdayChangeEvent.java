package com.oblatia.framework.event;

/**
 * Posted when the user's birthday setting changes.
 */
public class BirthdayChangeEvent {
}
