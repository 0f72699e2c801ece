/*
 * Abstract listener whose add and remove hooks are empty, so subclasses override only the ones
 * they need.
 */
package com.oblatia.framework.ui.listener;

public abstract class ItemStateListener {

	public void onItemAdded(int position) {
	}

	public void onItemRemoved(int position) {
	}

}
