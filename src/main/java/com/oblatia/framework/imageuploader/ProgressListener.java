/*
 * A caller registers a batch's paths with initPaths, records each finished file with updateResult,
 * then asks isAllFinished or isAllSuccess and reads the results before clearAll drops the batch. A
 * path with no result yet holds null, and that null is what marks it unfinished. Every instance
 * method is synchronized on the instance.
 */
package com.oblatia.framework.imageuploader;

import com.oblatia.framework.imageuploader.model.UploadResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Results of the files of each batch (keyed like UploadProgressCache), to tell when a batch is
 * finished and whether all of it succeeded.
 */
public class ProgressListener {
    private static final ProgressListener instance = new ProgressListener();
    private final Map<Integer, Map<String, UploadResult>> batches = new LinkedHashMap<>();

    public static ProgressListener getInstance() {
        return instance;
    }

    /**
     * Replaces any batch already under the key; a repeated path keeps one entry.
     */
    public synchronized void initPaths(int key, List<String> paths) {
        Map<String, UploadResult> results = new LinkedHashMap<>();
        for (String path : paths) {
            results.put(path, null);
        }
        batches.put(key, results);
    }

    /**
     * A result for a path not in the batch is added as a new entry; a result under an unknown key
     * is ignored.
     */
    public synchronized void updateResult(int key, UploadResult result) {
        Map<String, UploadResult> results = batches.get(key);
        if (results != null && result != null) {
            results.put(result.getFilePath(), result);
        }
    }

    /**
     * An unknown key is not finished; a batch registered with no paths is.
     */
    public synchronized boolean isAllFinished(int key) {
        Map<String, UploadResult> results = batches.get(key);
        if (results == null) {
            return false;
        }
        for (UploadResult result : results.values()) {
            if (result == null) {
                return false;
            }
        }
        return true;
    }

    public synchronized boolean isAllSuccess(int key) {
        if (!isAllFinished(key)) {
            return false;
        }
        // Needs no null check: isAllFinished has just confirmed that the batch exists and that no
        // result is null.
        for (UploadResult result : batches.get(key).values()) {
            if (!result.isSuccess()) {
                return false;
            }
        }
        return true;
    }

    public synchronized List<UploadResult> getResults(int key, boolean success) {
        List<UploadResult> list = new ArrayList<>();
        Map<String, UploadResult> results = batches.get(key);
        if (results != null) {
            for (UploadResult result : results.values()) {
                // Unfinished paths are in neither list.
                if (result != null && result.isSuccess() == success) {
                    list.add(result);
                }
            }
        }
        return list;
    }

    public synchronized List<String> getFailedPaths(int key) {
        List<String> paths = new ArrayList<>();
        for (UploadResult result : getResults(key, false)) {
            paths.add(result.getFilePath());
        }
        return paths;
    }

    public synchronized void clearAll(int key) {
        batches.remove(key);
    }
}
