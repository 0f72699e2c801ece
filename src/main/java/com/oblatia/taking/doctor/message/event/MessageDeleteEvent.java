package com.oblatia.taking.doctor.message.event;

/**
 * Posted when stored messages were deleted (MessageManager.clear at logout).
 */
public class MessageDeleteEvent {
}
