/*
 * Handles a task, given the string segment that StringTaskProxy extracts.
 */
package com.oblatia.atom.handler;

import com.oblatia.atom.Task;

public interface StringTaskHandler {
    Object handle(String result, Task task, Class caller);
}
