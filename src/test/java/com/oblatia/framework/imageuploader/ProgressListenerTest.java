package com.oblatia.framework.imageuploader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblatia.framework.imageuploader.model.UploadResult;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** Batch bookkeeping of an image upload: progress per batch and when the batch is done. */
public class ProgressListenerTest {
    private static UploadResult result(String path, boolean success) {
        UploadResult result = new UploadResult();
        result.setFilePath(path);
        result.setSuccess(success);
        return result;
    }

    @Test
    public void batchFinishesWhenEveryFileHasAResult() {
        ProgressListener listener = ProgressListener.getInstance();
        listener.initPaths(7, Arrays.asList("/a.jpg", "/b.jpg"));
        listener.updateResult(7, result("/a.jpg", true));
        assertFalse(listener.isAllFinished(7));

        listener.updateResult(7, result("/b.jpg", false));
        assertTrue(listener.isAllFinished(7));
        assertFalse(listener.isAllSuccess(7));
        assertEquals(Collections.singletonList("/b.jpg"), listener.getFailedPaths(7));
        assertEquals(1, listener.getResults(7, true).size());

        listener.clearAll(7);
        assertFalse(listener.isAllFinished(7));
    }

    @Test
    public void progressCountsEachFileUpToAHundred() {
        UploadProgressCache cache = UploadProgressCache.getInstance();
        cache.initProgress(9, Arrays.asList("/a.jpg", "/b.jpg"));
        cache.saveProgress(9, "/a.jpg", 0, 150);
        cache.saveProgress(9, "/b.jpg", 1, 40);
        cache.saveProgress(9, "/b.jpg", 1, 20);
        cache.saveProgress(9, "/other.jpg", 2, 90);
        assertEquals(140, cache.getCurrentProgress(9));
        assertEquals(200, cache.getTotalProgress(9));
        cache.removeProgress(9);
        assertEquals(0, cache.getTotalProgress(9));
    }
}
