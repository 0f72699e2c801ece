/*
 * Mode values for TaskInfo.mode; NEW is the default.
 */
package com.oblatia.atom;

public class Modes {
    public static final String NEW = "new";
    public static final String MERGE = "merge";
}
