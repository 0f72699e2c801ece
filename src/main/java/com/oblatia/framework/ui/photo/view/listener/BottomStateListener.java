package com.oblatia.framework.ui.photo.view.listener;

import com.oblatia.framework.ui.photo.view.callback.BottomSheet;

/**
 * The bottom sheet's state, as the content view hands it to the grid: getState asks
 * getCurrentPosition, which asks getBottomState; -1 when no sheet answers.
 */
public interface BottomStateListener extends BottomSheet {
    default int getState() {
        return getCurrentPosition();
    }

    default int getCurrentPosition() {
        return getBottomState();
    }

    default int getBottomState() {
        return -1;
    }
}
