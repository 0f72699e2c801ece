package com.velmefen.seeyou.ui.activity.community.model;

/**
 * The vote of a topic. The news module's VoteModel holds the same vote (options, deadline, state),
 * so this one is it under the community package.
 */
public class VoteModel extends com.quavolix.news.ui.model.VoteModel {
}
