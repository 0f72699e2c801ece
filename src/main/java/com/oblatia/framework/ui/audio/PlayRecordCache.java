/*
 * Keeps playback records in memory, keyed by URL, in one lazily created instance that all callers
 * share. putRecord creates or overwrites a record, and the getters read it back. The getters
 * return 0 when the URL is empty or has no record. getDuration and isDurationValid also treat a
 * negative duration as unset. Every method ignores an empty or null URL, and the map is a plain
 * HashMap with no locking.
 */
package com.oblatia.framework.ui.audio;

import android.text.TextUtils;

import java.util.HashMap;

/**
 * 播放记录内存缓存
 */
public class PlayRecordCache {

    private HashMap<String, PlayRecord> records;

    /**
     * The instance is created when Holder is first loaded, which happens on the first getInstance
     * call.
     */
    static class Holder {
        static PlayRecordCache instance = new PlayRecordCache();
    }

    private PlayRecordCache() {
        records = new HashMap<>();
    }

    /**
     * 获取实例
     */
    public static PlayRecordCache getInstance() {
        return Holder.instance;
    }

    /**
     * 是否有播放记录
     */
    public boolean hasRecord(String url) {
        if (!TextUtils.isEmpty(url)) {
            return records.containsKey(url);
        }
        return false;
    }

    /**
     * 获取播放进度
     */
    public long getPosition(String url) {

        if (!TextUtils.isEmpty(url)) {
            PlayRecord record = records.get(url);
            if (record != null) {
                return record.position;
            }
        }
        return 0;
    }

    /**
     * 获取当前时长
     */
    public long getDuration(String url) {
        if (!TextUtils.isEmpty(url)) {
            PlayRecord record = records.get(url);
            if (record != null) {
                // A negative duration counts as unset and reads as 0. For example, a record stored
                // with duration -1 returns 0 here, and isDurationValid returns false for it.
                if (record.duration >= 0)
                    return record.duration;
            }
        }
        return 0;
    }

    /**
     * 判断duration是否已经被设置
     */
    public boolean isDurationValid(String url) {
        if (!TextUtils.isEmpty(url)) {
            PlayRecord record = records.get(url);
            if (record != null && record.duration >= 0)
                return true;
        }
        return false;
    }

    /**
     * 添加播放记录
     */
    public void putRecord(String url, long position, long duration) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // Reuses an existing record, so a repeated URL is updated in place. Both fields are
        // overwritten each time, including with negative values.
        PlayRecord record = records.get(url);
        if (record == null) {
            record = new PlayRecord();
            records.put(url, record);
        }
        record.position = position;
        record.duration = duration;
    }

    /**
     * 移除播放记录
     */
    public void removeRecord(String url) {
        if (!TextUtils.isEmpty(url)) {
            records.remove(url);
        }
    }
}
