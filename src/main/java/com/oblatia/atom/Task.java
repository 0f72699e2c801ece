/*
 * Work that TaskProxy and StringTaskProxy run directly when no handler is registered.
 */
package com.oblatia.atom;

public interface Task {
    Object run();
}
