package com.oblatia.common.new_apm.db;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One APM record: its path (the event name, such as apm_crash or apm_page), when and for which
 * user it happened, and its attributes as a JSON string. text1..text10 are spare columns.
 */
@Entity
public class ApmBean {
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    public int autoId;
    public String path;
    public long timestamp;
    public int uid;
    public String attributes;
    public String text1;
    public String text2;
    public String text3;
    public String text4;
    public String text5;
    public String text6;
    public String text7;
    public String text8;
    public String text9;
    public String text10;

    // The path and attributes under the names the launch cost report sets them.
    public String getName() {
        return path;
    }

    public void setName(String name) {
        path = name;
    }

    public String getContent() {
        return attributes;
    }

    public void setContent(String content) {
        attributes = content;
    }
}
