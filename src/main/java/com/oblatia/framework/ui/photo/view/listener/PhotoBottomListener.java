package com.oblatia.framework.ui.photo.view.listener;

/**
 * The picker's bottom bar: the review button previews the selection, the confirm button commits
 * it.
 */
public interface PhotoBottomListener {
    void onPreview();

    void onCommit();

    default void onReviewClick() {
        onPreview();
    }

    default void onOkClick() {
        onCommit();
    }
}
