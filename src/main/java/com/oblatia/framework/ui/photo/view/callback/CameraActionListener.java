package com.oblatia.framework.ui.photo.view.callback;

import com.oblatia.framework.ui.photo.model.PhotoModel;

/**
 * What PhotoSourceManager asks of the camera capture around it.
 */
public interface CameraActionListener {
    /**
     * A picture is ready; true when it was taken into the selection.
     */
    boolean onPhotoSelected(PhotoModel photo);

    void onCaptureCancelled();

    void onCaptureFailed();

    boolean canCapture();

    /**
     * Asks for the camera permissions and opens the camera.
     */
    void doPhotoFromCamara();

    /**
     * Prepares the file the camera writes to.
     */
    void onStartCapture();
}
