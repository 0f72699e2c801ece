package com.oblatia.framework.ui.photo.view.listener;

/**
 * The grid's take-photo cell was tapped.
 */
public interface TakePhotoListener extends com.oblatia.framework.ui.photo.view.callback.TakePhotoListener {
}
