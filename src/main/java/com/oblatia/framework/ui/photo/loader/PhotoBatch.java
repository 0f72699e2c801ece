package com.oblatia.framework.ui.photo.loader;

import com.oblatia.framework.ui.photo.model.BucketModel;

import java.util.ArrayList;
import java.util.List;

/**
 * What one loaded batch adds besides its items: the buckets holding pictures (no videos).
 */
public class PhotoBatch {
    private List<BucketModel> photoBuckets = new ArrayList<>();

    public List<BucketModel> getPhotoBuckets() {
        return photoBuckets;
    }

    public void setPhotoBuckets(List<BucketModel> photoBuckets) {
        this.photoBuckets = photoBuckets;
    }
}
