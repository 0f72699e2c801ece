package com.oblatia.framework.ui.photo.loader;

import com.oblatia.framework.ui.photo.model.BucketModel;
import com.oblatia.framework.ui.photo.model.PhotoModel;

import java.util.List;

/**
 * Receives the batches PhotoController loads, on the main thread: onLoaded hands each batch to
 * onPhotosLoaded, which subclasses override.
 */
public abstract class LoadCallback {

    public void onLoaded(int index, boolean complete, List<PhotoModel> photos, List<PhotoModel> videos,
                         List<BucketModel> buckets, PhotoBatch batch) {
        onPhotosLoaded(index, complete, photos, videos, buckets, batch);
    }

    /**
     * index counts the batches from 0; complete marks the last one. photos and videos hold the
     * batch's new items, buckets every bucket seen so far.
     */
    public void onPhotosLoaded(int index, boolean complete, List<PhotoModel> photos, List<PhotoModel> videos,
                               List<BucketModel> buckets, PhotoBatch batch) {
    }
}
