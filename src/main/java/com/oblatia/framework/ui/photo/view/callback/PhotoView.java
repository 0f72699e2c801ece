package com.oblatia.framework.ui.photo.view.callback;

import android.content.Context;

import com.oblatia.framework.ui.photo.model.PhotoPickerConfig;
import com.oblatia.framework.ui.photo.view.PhotoWholeView;
import com.oblatia.framework.ui.photo.view.model.PhotoParamModel;

/**
 * The page that shows the picker grid, as the grid's adapter sees it.
 */
public interface PhotoView {
    Context getContext();

    PhotoPickerConfig getPhotoConfig();

    PhotoParamModel getPhotoParamModel();

    PhotoWholeView getPhotoWholeView();

    boolean isComeFromCommunity();
}
