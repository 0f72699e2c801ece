package app.image.preview.listener;

import android.widget.CompoundButton;

/**
 * Events of the preview screen's top and bottom bars, handled by the preview activity.
 */
public interface PreviewBarsListener {

    void onBarsVisible();

    void onBarsHidden();

    /** The delete button was tapped. */
    void onDelete();

    /** The Finish button was tapped with at least one item selected. */
    void onSelectionConfirmed();

    /** The back button was tapped. */
    void onSelectionCancelled();

    /** The user checked or unchecked the current item. */
    void onCheckedChanged(CompoundButton buttonView, boolean isChecked);

    /** An item came into view. */
    void onItemShown();
}
