/*
 * Room entity for the `message` table, one row per instance, whose getters and setters
 * MessageDao_Impl uses to bind and read the columns. An id of 0 means "not stored yet": the insert
 * binds it through nullif so SQLite assigns the row id, and MessageDatabase.insert writes that id
 * back into the object.
 */
package com.oblatia.taking.doctor.message.db;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One stored push message of a user: the envelope fields MessageProcessor copies from the push,
 * and the push's JSON as Base64 in originalData.
 */
@Entity(tableName = "message")
public class MessageDO {
    /**
     * Stays 0 until the row is inserted; AUTOINCREMENT then hands out ids that are never reused
     * after a delete.
     */
    @PrimaryKey(autoGenerate = true)
    private long id;
    /**
     * Matched together with type in queryMessages, so a row is found only under the user it was
     * stored for.
     */
    private int userId;
    private String name;
    private int pushType;
    private int leapType;
    /**
     * Nullable TEXT column; a null here reaches MessageAdapterModel, whose decode then fails and
     * leaves its fields empty.
     */
    private String originalData;
    private String sn;
    /**
     * Second filter key of queryMessages; the int columns are NOT NULL, so an unset value is
     * stored as 0.
     */
    private int type;
    private String icon;
    private String messageId;
    private int updates;
    private int versionCode;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPushType() {
        return pushType;
    }

    public void setPushType(int pushType) {
        this.pushType = pushType;
    }

    public int getLeapType() {
        return leapType;
    }

    public void setLeapType(int leapType) {
        this.leapType = leapType;
    }

    public String getOriginalData() {
        return originalData;
    }

    public void setOriginalData(String originalData) {
        this.originalData = originalData;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public int getUpdates() {
        return updates;
    }

    public void setUpdates(int updates) {
        this.updates = updates;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
