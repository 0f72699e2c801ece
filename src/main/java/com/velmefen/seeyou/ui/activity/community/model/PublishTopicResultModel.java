package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/**
 * The server's answer to a published topic.
 */
public class PublishTopicResultModel implements Serializable {
}
