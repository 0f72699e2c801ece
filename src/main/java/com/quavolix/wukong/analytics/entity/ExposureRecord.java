package com.quavolix.wukong.analytics.entity;

/**
 * Where a tracked view belongs, as BiUtil.collectExposeInfo resolves it: hashes are decimal strings
 * of hashCode(), key is "pageHash;contextKey".
 */
public class ExposureRecord {
    public String pageHash;
    public String key;
    public String viewHash;
    public String activityHash;
    public String pageName;
}
