package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;

/**
 * The publisher of a topic or comment: user id, avatar images and avatar pendant.
 */
public class TopicUserModel implements Serializable {
    public String id;
    public UserAvatar user_avatar;
    public AvatarFrameModel avatar_pendant;

    public static class UserAvatar implements Serializable {
        public String medium;
    }
}
