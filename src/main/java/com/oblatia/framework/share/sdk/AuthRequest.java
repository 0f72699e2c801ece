package com.oblatia.framework.share.sdk;

/**
 * One share for ShareManager: the platform, the content and the tag the handler keeps for it.
 */
public class AuthRequest {
    private final SHARE_MEDIA platform;
    private final ShareContent shareContent;
    private final String tag;

    public AuthRequest(SHARE_MEDIA platform, ShareContent shareContent, String tag) {
        this.platform = platform;
        this.shareContent = shareContent;
        this.tag = tag;
    }

    public SHARE_MEDIA getPlatform() {
        return platform;
    }

    public ShareContent getShareContent() {
        return shareContent;
    }

    public String getTag() {
        return tag;
    }
}
