package com.oblatia.framework.ui.photo.view.callback;

import com.oblatia.framework.ui.photo.model.PhotoModel;

/**
 * The picker host as CameraCaptureManager reports to it. The capture's calls (onPhotoSelected,
 * resetCapture, setPermissionDenied, setCaptureEnabled) reach the host's methods.
 */
public interface PhotoSelectView {
    /**
     * True when the shot was taken into the selection.
     */
    boolean onPhotoTaken(PhotoModel photoModel);

    void onCancelPendingChanged(boolean cancelPending);

    void onCameraCancelled();

    /**
     * Ends the page; dialogShownAnchor leaves the decision to the host's selection lock.
     */
    void onFinish(boolean dialogShownAnchor);

    boolean isFinishOnComplete();

    default boolean onPhotoSelected(PhotoModel photoModel) {
        return onPhotoTaken(photoModel);
    }

    /**
     * The camera came back without a picture.
     */
    default void resetCapture() {
        onCameraCancelled();
    }

    /**
     * A refused permission arms the cancel that leaving the page reports.
     */
    default void setPermissionDenied(boolean denied) {
        onCancelPendingChanged(denied);
    }

    /**
     * The capture is over without a picture: enabled after a failure or refusal (the page closes),
     * disabled after a cancelled capture (closing is left to the selection lock).
     */
    default void setCaptureEnabled(boolean enabled) {
        onFinish(!enabled);
    }

    /**
     * The host takes a capture whenever it is asked.
     */
    default boolean isCaptureEnabled() {
        return true;
    }
}
