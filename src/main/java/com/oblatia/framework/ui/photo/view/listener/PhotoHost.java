package com.oblatia.framework.ui.photo.view.listener;

import com.oblatia.framework.ui.photo.view.callback.PhotoView;

/**
 * The page around the picker grid, which also takes photos.
 */
public interface PhotoHost extends PhotoView {
    void doPhotoFromCamara();
}
