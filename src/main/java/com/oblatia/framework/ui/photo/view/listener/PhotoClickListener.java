package com.oblatia.framework.ui.photo.view.listener;

import com.oblatia.framework.ui.photo.model.PhotoModel;

/**
 * The grid's cell events as the content view forwards them to the page: a preview reaches
 * onPhotoPreview and then onReviewClick, a deselection onPhotoClick, a selection
 * onSelectionChanged.
 */
public interface PhotoClickListener extends com.oblatia.framework.ui.photo.view.callback.PhotoClickListener {
    default void onPreview() {
        onPhotoPreview(null);
    }

    default void onSelected(PhotoModel photoModel) {
        onSelectionChanged();
    }

    default void onDeselected(PhotoModel photoModel) {
        onPhotoClick(photoModel);
    }

    default void onPhotoPreview(PhotoModel photoModel) {
        onReviewClick();
    }

    default void onPhotoClick(PhotoModel photoModel) {
    }

    default void onSelectionChanged() {
    }

    default void onReviewClick() {
    }

    default void onPhotoDelete(PhotoModel photoModel) {
    }
}
