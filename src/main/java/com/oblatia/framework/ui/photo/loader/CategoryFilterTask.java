/*
 * Filters already loaded photo and video lists down to one category on a worker thread, then hands
 * the result to the UI. PhotoController.filterCategory builds it with a fresh result list and
 * posts it to the task manager. run fills that list, sorts it newest first with
 * TimeDescComparator, and posts a ResultDispatcher to the main looper, which passes the same list
 * to the callback. All writes to the list happen before that post, so the callback receives it
 * complete.
 */
package com.oblatia.framework.ui.photo.loader;

import android.os.Handler;
import android.os.Looper;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.photo.manager.PhotoManager;
import com.oblatia.framework.ui.photo.model.PhotoModel;

import java.util.Collections;
import java.util.List;

class CategoryFilterTask implements Runnable {
    final PhotoController photoController;
    final long categoryId;
    final List result;
    final List photos;
    final boolean supportVideo;
    final long maxVideoDuration;
    final long minVideoDuration;
    final List videos;
    final ResultCallback callback;

    CategoryFilterTask(PhotoController photoController, long categoryId, List result, List photos, boolean supportVideo, long maxVideoDuration, long minVideoDuration, List videos, ResultCallback callback) {
        this.photoController = photoController;
        this.categoryId = categoryId;
        this.result = result;
        this.photos = photos;
        this.supportVideo = supportVideo;
        this.maxVideoDuration = maxVideoDuration;
        this.minVideoDuration = minVideoDuration;
        this.videos = videos;
        this.callback = callback;
    }

    @Override
    public void run() {

        if (categoryId == PhotoManager.ALL_CATEGORY_ID) {
            result.addAll(photos);
            if (supportVideo) {
                // The duration window applies only when both bounds are positive and max exceeds
                // min. Bounds are inclusive: with min 3000 and max 60000, a video of exactly 3000
                // is kept and one of 60001 is dropped. Any other bounds add every video
                // unfiltered.
                if (maxVideoDuration > 0 && minVideoDuration > 0 && maxVideoDuration > minVideoDuration) {
                    for (PhotoModel p : (List<PhotoModel>) videos) {
                        if (p.isVideo && p.videoDuration >= minVideoDuration && p.videoDuration <= maxVideoDuration) {
                            result.add(p);
                        }
                    }

                } else {
                    result.addAll(videos);
                }
            }
        } else if (categoryId == PhotoManager.FIRST_PRESET_CATEGORY_ID) {
            // Both preset categories add filtered photos only; videos are left out even when
            // supportVideo is set.
            result.addAll(PhotoManager.getInstance(null).filterFirstPresetCategory(photos));
        } else if (categoryId == PhotoManager.SECOND_PRESET_CATEGORY_ID) {
            result.addAll(PhotoManager.getInstance(AppContextHolder.getContext()).filterSecondPresetCategory(photos));
        } else {
            result.addAll(PhotoManager.getInstance(null).filterPhotosByBucket(photos, categoryId));
            if (supportVideo) {
                List<PhotoModel> categoryVideos = PhotoManager.getInstance(null).filterVideosByBucket(videos, categoryId);
                // A null result for the bucket adds no videos instead of failing.
                if (categoryVideos != null) {
                    if (maxVideoDuration > 0 && minVideoDuration > 0 && maxVideoDuration > minVideoDuration) {
                        for (PhotoModel p : categoryVideos) {
                            if (p.isVideo && p.videoDuration >= minVideoDuration && p.videoDuration <= maxVideoDuration) {
                                result.add(p);
                            }
                        }
                    } else {
                        result.addAll(categoryVideos);
                    }
                }
            }
        }

        // Sorting runs after every addition, so photos and videos interleave by time, newest
        // first.
        Collections.sort(result, new TimeDescComparator(this));

        // Like the early return in filterCategory, the result always reaches the callback on the
        // main thread.
        new Handler(Looper.getMainLooper()).post(new ResultDispatcher(this));
    }
}
