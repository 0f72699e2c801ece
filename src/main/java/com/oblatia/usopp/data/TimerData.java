package com.oblatia.usopp.data;

/**
 * One timed startup step: its name and its cost in milliseconds.
 */
public class TimerData {
    private final String method;
    private final Long cost;

    public TimerData(String method, Long cost) {
        this.method = method;
        this.cost = cost;
    }

    public String getMethod() {
        return method;
    }

    public Long getCost() {
        return cost;
    }
}
