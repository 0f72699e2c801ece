package com.oblatia.monitor.bean;

/**
 * One reference of a chain: its title and, when expanded, its details.
 */
public class LeakRefItem {
    public String title;
    public String details;
}
