package com.velmefen.seeyou.ui.activity.community.publish;

import com.oblatia.sdk.common.database.BaseDO;

/**
 * A stored draft of a post or note; its upload state is kept with it so the draft box can show it.
 */
public class TopicDraftModel extends BaseDO {
    /** One of CommunityPostConstants' status values. */
    public int upload_type;
    /** Why the last upload failed. */
    public String upload_fail_type;
}
