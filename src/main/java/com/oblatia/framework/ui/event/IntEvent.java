/*
 * Carries one integer fixed at construction; with no setter it cannot change.
 */
package com.oblatia.framework.ui.event;

public class IntEvent {
	private int value;
	public IntEvent(int value) {
		this.value = value;
	}
	public int getValue() {
		return value;
	}
}
