package com.oblatia.framework.ui.photo.view.listener;

import android.view.View;

/**
 * The album page of the picker: the grid's host with its dimming background view.
 */
public interface PhotoPageView extends PhotoHost {
    View getBackGroundView();
}
