package com.oblatia.framework.ui.photo.view.callback;

/**
 * The picker host as StoragePermissionHelper reports to it. The helper's calls (setDenied,
 * setRetryVisible, onGranted, setCapturePending) reach the host's four methods.
 */
public interface PermissionResultView {
    void onPermissionGranted();

    /**
     * Whether leaving the page now counts as a cancel.
     */
    void onCancelPendingChanged(boolean cancelPending);

    void onFinishRequested(boolean finish);

    void onPermissionResult(boolean granted);

    default void onGranted() {
        onPermissionGranted();
        onPermissionResult(true);
    }

    /**
     * A refusal arms the cancel that leaving the page reports; a new request disarms it.
     */
    default void setDenied(boolean denied) {
        onCancelPendingChanged(denied);
    }

    /**
     * After a refusal the page closes, so the user can try again from the caller.
     */
    default void setRetryVisible(boolean visible) {
        onFinishRequested(visible);
    }

    /**
     * With no chooser to come back to (pending), leaving the album counts as a cancel.
     */
    default void setCapturePending(boolean pending) {
        onCancelPendingChanged(pending);
    }
}
