package com.oblatia.app.common.event;

/**
 * Posted when a new relation (contact) arrives.
 */
public class NewRelationEvent {
}
