/*
 * Holds the outcome of a publish action as public fields that the sender fills in after
 * construction, such as the ask result, note, draft, video bean, subjects or topic result. The
 * constructor sets nothing, so each reference stays null and type and referenced_id stay 0 until
 * assigned.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import android.support.annotation.Keep;

import com.velmefen.seeyou.ui.activity.community.model.PublishTopicResultModel;
import com.velmefen.seeyou.ui.activity.community.note.model.NoteModel;
import com.velmefen.seeyou.ui.activity.community.publish.SubjectInfo;
import com.velmefen.seeyou.ui.activity.community.publish.TopicDraftModel;
import com.oblatia.interlocution.model.PublishAskResultDO;
import com.oblatia.minivideo.publisher.UpLoadedMiniVideoBean;
import com.oblatia.sdk.core.LogUtils;

import java.io.Serializable;
import java.util.List;

@Keep
public class PublishSuccessEventNew implements Serializable
{
    public String bi_public_type;
    public PublishAskResultDO askResultDO;
    public List<SubjectInfo> topic_post_subjects;
    public String contentId;
    public NoteModel noteModel;
    public TopicDraftModel draftModel;
    public int type;
    public long referenced_id;
    public UpLoadedMiniVideoBean videoBean;
    public PublishTopicResultModel publishTopicResultModel;
    public String bi_publish_entrance;
    
    /**
     * Only logs each creation; every field keeps its Java default.
     */
    public PublishSuccessEventNew() {
        LogUtils.i("TAG", "PublishSuccessEventNew");
    }
}
