/*
 * Holds one integer set at construction and replaceable later through its setter.
 */
package com.oblatia.framework.ui.event;

public class MutableIntEvent {

	private int value;
	public MutableIntEvent(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}
}
