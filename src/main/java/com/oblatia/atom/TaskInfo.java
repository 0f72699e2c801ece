/*
 * Settings filled in by TaskParser; delay starts at 0 and mode at Modes.NEW.
 */
package com.oblatia.atom;

public class TaskInfo {
    public long delay;
    public String taskName;
    public String mode = Modes.NEW;

}
