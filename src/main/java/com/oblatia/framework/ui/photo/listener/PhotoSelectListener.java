package com.oblatia.framework.ui.photo.listener;

import com.oblatia.framework.ui.photo.model.PhotoModel;

import java.util.List;

/**
 * Result of one photo-picker session: the picked models first, then the paths of their
 * compressed copies (or the originals for videos); onCancel when nothing was picked.
 */
public interface PhotoSelectListener {
    void onResultSelect(List<PhotoModel> photos);

    void onResultSelectCompressPath(List<String> compressPaths);

    void onCancel();
}
