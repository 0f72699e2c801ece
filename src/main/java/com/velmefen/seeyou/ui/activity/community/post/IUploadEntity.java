package com.velmefen.seeyou.ui.activity.community.post;

import com.velmefen.seeyou.ui.activity.community.publish.TopicDraftModel;

import java.util.List;

/**
 * What an upload task publishes: its draft, its local (draft) id, and its progress and status as
 * the send list shows them.
 */
public interface IUploadEntity {
    TopicDraftModel getTopicDraftModel();

    long getLocalId();

    void setLocalId(long localId);

    String getTitle();

    int getPublishStatus();

    void setPublishStatus(int status);

    void setProgress(int progress);

    void setErrorMessage(String errorMessage);

    /** True when the content was opened for editing, so a failed upload also drops its draft. */
    boolean isModify();

    boolean getIsNeedWaitOneSecond();

    void setIsNeedWaitOneSeconds(boolean needWait);

    /** The server id of content that exists already (0 for new content). */
    long getContentId();

    long getReferencedId();

    /** 0 = post, 1 = note. */
    int getUploadType();

    List<String> getCompressPaths();

    String getVideoCoverPath();

    String getVideoCompressPath();
}
