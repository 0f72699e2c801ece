package com.oblatia.framework.ui.photo.view.callback;

/**
 * Callback the host of a picker hands to its session.
 */
public interface PhotoPickCallback {
}
