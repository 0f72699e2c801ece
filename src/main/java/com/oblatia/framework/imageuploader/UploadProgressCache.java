package com.oblatia.framework.imageuploader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Progress of the batches, keyed by the hash code of the batch's UploadParams: each file counts
 * up to 100, so a batch of n files is complete at n * 100.
 */
public class UploadProgressCache {
    private static final UploadProgressCache instance = new UploadProgressCache();
    private final Map<Integer, Map<String, Integer>> batches = new HashMap<>();

    public static UploadProgressCache getInstance() {
        return instance;
    }

    public synchronized void initProgress(int key, List<String> paths) {
        Map<String, Integer> progress = new HashMap<>();
        for (String path : paths) {
            progress.put(path, 0);
        }
        batches.put(key, progress);
    }

    /**
     * Keeps the highest progress seen for the file; files not in the batch are ignored.
     */
    public synchronized void saveProgress(int key, String filePath, int index, int process) {
        Map<String, Integer> progress = batches.get(key);
        if (progress == null || !progress.containsKey(filePath)) {
            return;
        }
        progress.put(filePath, Math.max(progress.get(filePath), Math.min(process, 100)));
    }

    public synchronized int getCurrentProgress(int key) {
        Map<String, Integer> progress = batches.get(key);
        int sum = 0;
        if (progress != null) {
            for (int value : progress.values()) {
                sum += value;
            }
        }
        return sum;
    }

    public synchronized int getTotalProgress(int key) {
        Map<String, Integer> progress = batches.get(key);
        return progress == null ? 0 : progress.size() * 100;
    }

    public synchronized void removeProgress(int key) {
        batches.remove(key);
    }
}
