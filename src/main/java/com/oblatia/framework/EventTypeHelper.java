package com.oblatia.framework;

/**
 * The GA event rules under the name QaTestController uses: GaEventHelper's.
 */
public class EventTypeHelper extends GaEventHelper {
}
