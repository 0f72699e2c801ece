package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/**
 * A community topic (post) as the detail page's bottom bar and comments read it.
 */
public class TopicModel implements Serializable {
    public TopicUserModel publisher;
    public String title;
    public boolean is_ask;
    public int has_praise;//0=无赞，1=已赞
    public int praise_num;
    public int is_close_comment;//1=评论区已关闭
    public String total_review;
    public boolean is_favorite;
    public int favorite_num;
    public boolean hugged;
    public int hug_num;
}
