package app.image.preview.listener;

import app.preview.listener.PreviewImageListener;

/**
 * Events of the preview screen's top and bottom bars, handled by the preview activity; the bars'
 * Finish and back reach it as onSelectionConfirmed and onSelectionCancelled.
 */
public interface PreviewBarsListener extends PreviewImageListener {

    void onBarsVisible();

    void onBarsHidden();

    /** The Finish button was tapped with at least one item selected. */
    void onSelectionConfirmed();

    /** The back button was tapped. */
    void onSelectionCancelled();

    /** An item came into view. */
    void onItemShown();

    @Override
    default void onFinish() {
        onSelectionConfirmed();
    }

    @Override
    default void onBack() {
        onSelectionCancelled();
    }
}
