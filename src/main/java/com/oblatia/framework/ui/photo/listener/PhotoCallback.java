package com.oblatia.framework.ui.photo.listener;

/**
 * Callback a picker session keeps for its caller.
 */
public interface PhotoCallback {
}
