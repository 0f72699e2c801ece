package com.oblatia.framework.ui.photo.view.callback;

/**
 * The state of the picker's bottom sheet, as BottomSheetBehavior numbers it (4 collapsed).
 */
public interface BottomSheet {
    int getState();
}
