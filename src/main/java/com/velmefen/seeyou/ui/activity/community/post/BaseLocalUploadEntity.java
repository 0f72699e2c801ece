/*
 * Holds the shared state of a post or note being published and exposes it through IUploadEntity.
 * getContentId and getUploadType are left abstract, so each subclass says whether it is a post or
 * a note and which server item it edits. The getters and setters only read and write the public
 * fields, so a field changed directly is seen through the interface at once.
 */
package com.velmefen.seeyou.ui.activity.community.post;

import com.velmefen.seeyou.ui.activity.community.publish.TopicDraftModel;

import java.util.HashMap;
import java.util.List;

/**
 * The shared state of a post or note being published. Images already uploaded map their local path
 * to their remote url, so a retry does not send them again.
 */
public abstract class BaseLocalUploadEntity implements IUploadEntity {
    public long localId;
    /**
     * Written through setProgress, but the interface has no getter for it, so readers take the
     * field itself.
     */
    public int progress;
    /**
     * Starts at statusNone, which StatusTextUtils labels with an empty string, until the upload
     * code sets a status.
     */
    public int publishStatus = CommunityPostConstants.statusNone;
    public String errorMessage;
    public String title;
    public boolean isModify;
    public boolean isNeedWaitOneSecond;
    public long referencedId;
    public String videoCoverPath;
    public String videoCompressPath;
    /**
     * Starts as an empty draft, so getTopicDraftModel returns an object even before a stored draft
     * is loaded.
     */
    public TopicDraftModel topicDraftModel = new TopicDraftModel();
    public HashMap<String, String> hasUploadedPhotos = new HashMap<>();
    /** The compressed copies of the images, deleted once the upload is done. */
    public List<String> compressPaths;

    @Override
    public TopicDraftModel getTopicDraftModel() {
        return topicDraftModel;
    }

    @Override
    public long getLocalId() {
        return localId;
    }

    @Override
    public void setLocalId(long localId) {
        this.localId = localId;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public int getPublishStatus() {
        return publishStatus;
    }

    @Override
    public void setPublishStatus(int status) {
        this.publishStatus = status;
    }

    @Override
    public void setProgress(int progress) {
        this.progress = progress;
    }

    @Override
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @Override
    public boolean isModify() {
        return isModify;
    }

    @Override
    public boolean getIsNeedWaitOneSecond() {
        return isNeedWaitOneSecond;
    }

    /**
     * This is the setter paired with getIsNeedWaitOneSecond; in the interface its name ends in
     * "Seconds".
     */
    @Override
    public void setIsNeedWaitOneSeconds(boolean needWait) {
        this.isNeedWaitOneSecond = needWait;
    }

    @Override
    public long getReferencedId() {
        return referencedId;
    }

    @Override
    public List<String> getCompressPaths() {
        return compressPaths;
    }

    @Override
    public String getVideoCoverPath() {
        return videoCoverPath;
    }

    @Override
    public String getVideoCompressPath() {
        return videoCompressPath;
    }
}
