/*
 * Keeps a process-wide, in-memory count of how often each file path has been recorded, so callers
 * can tell when a path is frequent. A path is frequent once it appears in recordedPaths and its
 * count reaches three. Nothing is persisted, so counts reset with the process.
 */
package com.oblatia.framework.ui.photo;

import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoShowTracker {
    private static PhotoShowTracker tracker;
    /**
     * Paths passed to addRecord, each stored once.
     */
    private List<String> recordedPaths = new ArrayList<>();
    /**
     * Record count per path.
     */
    private HashMap<String, Integer> viewCounts = new HashMap<>();

    public PhotoShowTracker() {
    }

    public static synchronized PhotoShowTracker getInstance() {
        if (tracker == null) {
            tracker = new PhotoShowTracker();
        }

        return tracker;
    }

    /**
     * Empty paths are ignored. Each call lists a new path once and raises its count, so the third
     * call on a path makes it frequent.
     */
    public void addRecord(String absolutePath) {
        try {
            if (StringUtils.isEmpty(absolutePath)) {
                return;
            }

            if (!recordedPaths.contains(absolutePath)) {
                recordedPaths.add(absolutePath);
            }
            incrementCount(absolutePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called directly, this raises a count without listing the path, so isFrequentlyShown still
     * returns false for it.
     */
    public void incrementCount(String absolutePath) {
        try {
            if (viewCounts.containsKey(absolutePath)) {
                int lastCount = viewCounts.get(absolutePath);
                viewCounts.put(absolutePath, ++lastCount);
            } else {
                viewCounts.put(absolutePath, 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isFrequent(String absolutePath) {
        try {
            if (viewCounts.containsKey(absolutePath)) {
                int lastCount = viewCounts.get(absolutePath);
                return lastCount >= 3;
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean isFrequentlyShown(String absolutePath) {
        try {
            if (StringUtils.isEmpty(absolutePath)) {
                return false;
            }
            if (recordedPaths.contains(absolutePath)) {
                return isFrequent(absolutePath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
