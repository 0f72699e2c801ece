package com.oblatia.framework.statistics;

/**
 * Kind of a GA event: app start, page and fragment events go to the TCP host and carry a umid,
 * any other event is a plain event.
 */
public enum EventType {
    TYPE_APP_CREATE,
    TYPE_PAGE,
    TYPE_FRAGMENT,
    TYPE_EVENT
}
