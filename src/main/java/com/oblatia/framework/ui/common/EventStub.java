/*
 * Accepts a named value through dispatch and discards it without acting.
 */
package com.oblatia.framework.ui.common;

public class EventStub {
    public void dispatch(String name, Object value) {
    }
}
