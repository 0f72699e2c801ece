package com.oblatia.framework.ui.photo.view.callback;

/**
 * The grid's take-photo cell was tapped.
 */
public interface TakePhotoListener {
    void onTakePhoto();
}
