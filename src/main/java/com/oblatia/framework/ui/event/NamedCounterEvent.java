/*
 * Carries a name with a count and a limit, all readable and replaceable through getters and
 * setters.
 */
package com.oblatia.framework.ui.event;

public class NamedCounterEvent {

    private String name;
    private int count;
    /**
     * Stays 0 when built with the two-argument constructor, since only the three-argument
     * constructor assigns it.
     */
    private int limit;

    public NamedCounterEvent(String name, int count) {
        this.name = name;
        this.count = count;
    }

    public int getCount() {
        return count;
    }

    public int getLimit() {
        return limit;
    }

    public String getName() {
        return name;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Use this form when a limit is needed; otherwise callers must call setLimit afterwards.
     */
    public NamedCounterEvent(String name, int count, int limit) {
        this.name = name;
        this.count = count;
        this.limit = limit;
    }
}
