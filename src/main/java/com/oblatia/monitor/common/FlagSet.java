/*
 * Contract for adding, removing, clearing and testing integer bit flags.
 */
package com.oblatia.monitor.common;

public interface FlagSet {

	void remove(int flag);

	void clear();

	void add(int flag);

	boolean contains(int flag);

}
