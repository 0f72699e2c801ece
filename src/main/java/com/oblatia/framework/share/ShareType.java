package com.oblatia.framework.share;

import com.oblatia.framework.share.sdk.SHARE_MEDIA;

/**
 * The items of a share sheet: the platforms (with the SDK platform each shares through) and the
 * page actions the "more" sheet offers. getShareType is the number the web page names a type by
 * (share/do "type", and the type in the result sent back to it).
 */
public enum ShareType {
    SINA(1, R.drawable.share_icon_sina, R.string.share_type_sina, SHARE_MEDIA.SINA),
    WX_FRIENDS(2, R.drawable.share_icon_wx_friends, R.string.share_type_wx_friends, SHARE_MEDIA.WEIXIN),
    WX_CIRCLES(3, R.drawable.share_icon_wx_circles, R.string.share_type_wx_circles, SHARE_MEDIA.WEIXIN_CIRCLE),
    QQ_ZONE(4, R.drawable.share_icon_qq_zone, R.string.share_type_qq_zone, SHARE_MEDIA.QZONE),
    QQ_FRIENDS(5, R.drawable.share_icon_qq_friends, R.string.share_type_qq_friends, SHARE_MEDIA.QQ),
    SMS(6, R.drawable.share_icon_sms, R.string.share_type_sms, SHARE_MEDIA.SMS),
    SHARE_TALK(7, R.drawable.share_icon_share_talk, R.string.share_type_share_talk, null),
    SAVE_IMAGE(8, R.drawable.share_icon_save_image, R.string.share_type_save_image, null),
    COPY_URL(9, R.drawable.share_icon_copy_url, R.string.share_type_copy_url, null),
    REFRESH_URL(10, R.drawable.share_icon_refresh_url, R.string.share_type_refresh_url, null),
    REPORT_URL(11, R.drawable.share_icon_report_url, R.string.share_type_report_url, null),
    FAVORITE_TIP(12, R.drawable.share_icon_favorite, R.string.share_type_favorite, null),
    FAVORITED_TIP(13, R.drawable.share_icon_favorited, R.string.share_type_favorited, null),
    REPORT_ERROR(14, R.drawable.share_icon_report_error, R.string.share_type_report_error, null),
    FEED_BACK(15, R.drawable.share_icon_feed_back, R.string.share_type_feed_back, null),
    DING_TALK(16, R.drawable.share_icon_ding_talk, R.string.share_type_ding_talk, SHARE_MEDIA.DINGTALK),
    DOUYIN(19, R.drawable.share_icon_douyin, R.string.share_type_douyin, SHARE_MEDIA.DOUYIN),
    XHS(20, R.drawable.share_icon_xhs, R.string.share_type_xhs, SHARE_MEDIA.XHS);

    private final int shareType;
    private final int iconId;
    private final int titleId;
    private final SHARE_MEDIA media;

    ShareType(int shareType, int iconId, int titleId, SHARE_MEDIA media) {
        this.shareType = shareType;
        this.iconId = iconId;
        this.titleId = titleId;
        this.media = media;
    }

    public int getShareType() {
        return shareType;
    }

    public int getIconId() {
        return iconId;
    }

    public int getTitleId() {
        return titleId;
    }

    /** The SDK platform this item shares through; null for a page action. */
    public SHARE_MEDIA getMedia() {
        return media;
    }

    /** The platforms a share sheet starts from, before it drops the hidden and missing ones. */
    public static ShareType[] getDefaultShareTypeValues() {
        return new ShareType[]{WX_FRIENDS, WX_CIRCLES, QQ_FRIENDS, QQ_ZONE, SINA, DOUYIN, XHS, DING_TALK};
    }
}
