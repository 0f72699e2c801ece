/*
 * Declares a deprecated callback that receives one untyped value.
 */
package com.oblatia.framework.ui.common;

@Deprecated
public interface ValueReceiver {
	public void receive(Object value);
}
