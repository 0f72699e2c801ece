/*
 * Carries a single boolean flag in a public, mutable field.
 */
package com.oblatia.framework.ui.event;

public class BooleanEvent {
	public boolean enabled;

	public BooleanEvent(boolean enabled) {
		this.enabled = enabled;
	}
}
