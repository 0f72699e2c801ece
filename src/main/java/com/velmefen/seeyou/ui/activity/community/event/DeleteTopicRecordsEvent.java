/*
 * Carries an HttpResult, the record ids it concerns and whether those records are published or
 * reply topics.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.core.StringUtils;

public class DeleteTopicRecordsEvent
{
    public String ids;
    public HttpResult result;
    public TopicType topicType;
    
    public DeleteTopicRecordsEvent(final HttpResult result, final String ids, final TopicType topicType) {
        // Ids are checked before any field is set; result and topicType are not checked and may be
        // null.
        if (StringUtils.isNull(ids)) {
            throw new RuntimeException("ids should not be null!!");
        }
        this.result = result;
        this.ids = ids;
        this.topicType = topicType;
    }
    
    public enum TopicType
    {
        TYPE_PUBLISH,
        TYPE_REPLY
    }
}
