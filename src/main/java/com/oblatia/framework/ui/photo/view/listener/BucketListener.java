package com.oblatia.framework.ui.photo.view.listener;

import com.oblatia.framework.ui.photo.model.BucketModel;

/**
 * An album was picked in the album list.
 */
public interface BucketListener {
    void onBucketSelected(BucketModel bucketModel);
}
