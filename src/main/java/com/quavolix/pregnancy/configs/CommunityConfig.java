/*
 * Serializable holder of public fields for one community post: ids, URL, type, author info, praise
 * and comment counts, and flags for how it is shown.
 */
package com.quavolix.pregnancy.configs;

import com.velmefen.seeyou.ui.activity.community.model.TopicUserModel;

import java.io.Serializable;

public class CommunityConfig implements Serializable {
    public int id;
    public String url;
    public int type;
    public TopicUserModel userInfo;
    public int forumId; //圈子id
    public int hasPraise; //是否已赞
    public int commentNum; //评论数
    public int publishId;
    public int praiseNum; //赞数目
    public boolean isAsk; //是否是问答帖
    public boolean isFromHomeFeeds;//判断是不是从主页瀑流进入的
    public boolean isShowPendantWall;
    public boolean isShowCommentAndPraise; //是否显示评论和赞
}
