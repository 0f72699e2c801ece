package com.velmefen.seeyou.community.ui.views.sendpanel;

/**
 * The screen a send panel replies from; the topic detail page handles replies itself.
 */
public enum SendPanelReplyContext {
    TopicDetailActivity,
    CommentDetailActivity,
    DetailMaskActivity,
    NewsDetailMaskActivity,
    ProblemDetailActivity
}
