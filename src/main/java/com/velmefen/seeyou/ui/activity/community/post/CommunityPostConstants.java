/*
 * Shared constants for community posting: upload status codes stored on entities and drafts, three
 * type values, the default note type, the log tag, asset paths of PAG like and praise animations,
 * and the image upload business type.
 */
package com.velmefen.seeyou.ui.activity.community.post;

public class CommunityPostConstants {
    /**
     * statusNone and statusIdle share 0, so a stored 0 matches both.
     */
    public static int statusNone = 0;
    public static int statusIdle = 0;
    public static int statusPending = 1;
    public static int statusUploading = 2;
    public static int statusCompleted = 3;
    public static int statusFailed = 4;

    public static int typeFirst = 1;
    public static int typeSecond = 2;
    public static int typeThird = 3;

    public static int defaultType = 16;
    public static String LOG_TAG = "Community_Send_List：";

    public static final String FEEDS_LIKE_PAG = "assets://feeds_like.pag";
    public static final String DETAIL_LIKE_PAG = "assets://detail_like.pag";
    public static final String PROBLEM_LIKE_PAG = "assets://problem_like.pag";
    public static final String SMALL_VIDEO_LIKE_PAG = "assets://small_video_like.pag";
    public static final String DETAIL_BOTTOM_HUG_PAG = "assets://detail_bottom_hug.pag";
    public static final String DOUBLE_FEEDS_PRAISE_PAG = "assets://double_feeds_praise.pag";
    public static final String DIALOG_FIREWORKS_PAG = "assets://dialog_fireworks.pag";

    public static final int IMAGE_UPLOAD_BIZ_TYPE = 11;//上传图片的业务类型
}
