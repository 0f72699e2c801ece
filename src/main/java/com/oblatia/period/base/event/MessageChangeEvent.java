package com.oblatia.period.base.event;

/**
 * Posted when the messages change, so the unread count is asked for again.
 */
public class MessageChangeEvent {
}
