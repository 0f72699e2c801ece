/*
 * Turns a semicolon-separated key/value string into a TaskInfo, and returns null for null or empty
 * input.
 */
package com.oblatia.atom;

import android.text.TextUtils;

public class TaskParser {
    // Parses "key;value;key;value..." where keys are delay, taskName and mode.
    public static TaskInfo parse(String value) {
        if (TextUtils.isEmpty(value))
            return null;
        TaskInfo info = new TaskInfo();
        String[] args = value.split(";");
        // Example: delay;500;taskName;load gives delay 500, taskName load and mode new. Keys are
        // trimmed but values are not, and empty segments are skipped. A known key in the last
        // position throws ArrayIndexOutOfBoundsException, and a non-numeric delay throws
        // NumberFormatException.
        for (int i = 0; i < args.length; i++) {
            String key = args[i];
            if (TextUtils.isEmpty(key)) {
                continue;
            }
            if (key.trim().equals("delay")) {
                info.delay = Long.valueOf(args[++i]);
            } else if (key.trim().equals("taskName")) {
                info.taskName = args[++i];
            } else if (key.trim().equals("mode")) {
                info.mode = args[++i];
            }
        }
        return info;
    }
}
