package com.oblatia.framework.ui.photo.view.callback;

import com.oblatia.framework.ui.photo.model.PhotoModel;

/**
 * What the picker grid reports of its cells: a preview about to open, an item selected or
 * deselected.
 */
public interface PhotoClickListener {
    void onPreview();

    void onSelected(PhotoModel photoModel);

    void onDeselected(PhotoModel photoModel);
}
