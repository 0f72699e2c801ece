/*
 * Carries one string of topic ids for deletion.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.core.StringUtils;

public class DeleteTopicIdsEvent
{
    public String topicIds;
    
    private DeleteTopicIdsEvent() {
    }
    
    public DeleteTopicIdsEvent(final String topicIds) {
        // The public constructor throws a RuntimeException for any value StringUtils.isNull
        // rejects, so it never yields an event with such ids.
        if (StringUtils.isNull(topicIds)) {
            throw new RuntimeException("delete topic ids should not be null!!");
        }
        this.topicIds = topicIds;
    }
}
