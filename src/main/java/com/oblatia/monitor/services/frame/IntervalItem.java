package com.oblatia.monitor.services.frame;

/**
 * One sample of the main thread before a dropped frame: when it was taken, how long before the
 * drop, and the stack.
 */
public class IntervalItem {
    public long startTime;
    public String timeText;
    public long duration;
    public StringBuilder stack;
}
