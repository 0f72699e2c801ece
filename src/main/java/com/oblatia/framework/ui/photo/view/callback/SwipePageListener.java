package com.oblatia.framework.ui.photo.view.callback;

/**
 * The chooser sheet's events: closed or dismissed, camera picked (isNext when the page is left
 * for another one), cancel, album picked.
 */
public interface SwipePageListener {
    void onClose();

    void onCameraClick(boolean isNext);

    void onCancelClick();

    void onNotifyCancel();

    void onDismiss();

    void onAlbumClick();
}
