package com.velmefen.seeyou.community.ui.model;

import java.io.Serializable;

/**
 * How a comment's images fold in the topic detail list.
 */
public class TopicDetailImageFoldModel implements Serializable {
}
