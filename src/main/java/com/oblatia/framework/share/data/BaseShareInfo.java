package com.oblatia.framework.share.data;

import java.io.Serializable;

/**
 * What a share carries and how its share sheet looks, set by the page that asks for it. Fields
 * that no page sets keep their defaults.
 */
public class BaseShareInfo implements Serializable {
    /** The share's title. */
    private String title;
    /** Its text. */
    private String content;
    /** The page the share links to. */
    private String url;
    /** The image shown with or shared as the share. */
    private String imageUrl;
    /** The image given as share media; wins over imageUrl. */
    private ShareImage shareMediaInfo;
    /** 0 a web page, 1 the image alone, 3 a WeChat mini program. */
    private int shareMediaType;
    /** The app named as the share's source on Weibo, Douyin and Xiaohongshu. */
    private String from;
    /** 1: Weibo shares the title alone. */
    private int fromType;
    /** The title of the share editor; empty uses the platform's. */
    private String topTitle;
    /** Append the source to the text. */
    private boolean patchTextFrom = true;
    private String miniProgramId;
    private String miniProgramPath;
    private int miniProgramType;
    /** The address of the page that asked for the share. */
    private String currentUrl;
    /** Where in the app the share started. */
    private String location;
    /** The route of the share-to-talk item. */
    private String uri;
    private boolean showDynamic;
    /** Show the image above the share sheet. */
    private boolean showImage;
    private boolean showSaveButton;
    private boolean showCopyUrl;
    private boolean showRefreshUrl;
    private boolean showReport;
    /** The reasons offered by the report dialog. */
    private String[] reportMsgs = new String[0];
    private boolean showCollectTip;
    /** The page is already collected. */
    private boolean showCollectTipStatus;
    private boolean showReportError;
    private String showReportErrorTitle;
    /** The error type of the feedback page, as the page gives it (digits). */
    private String showReportErrorTypeId;
    private boolean showFeedBack;
    private String showFeedBackName;
    private boolean showDingTalk;
    private boolean supportXHSShare;
    private boolean supportDouyinShare;
    /** The topics, comma separated. */
    private String hashtags;
    /** Douyin and Xiaohongshu media: a JSON array of {type (4 video, else image), url, coverUrl}. */
    private String mediaResources;
    private boolean shareWXImgSource;
    private boolean shareWBImgSource;
    private boolean hideQQ;
    private boolean hideQZone;
    private boolean hideWeibo;
    private boolean hideWeixinTimeline;
    private boolean hideWeixin;
    /** Compress shared images with the new compressor. */
    private boolean useNewCompressor;
    /** Shared straight to one platform, not picked from a sheet. */
    private boolean directShare;
    /** A message shown instead of sharing. */
    private String noShareShowMessage;
    /** The sheet starts no share. */
    private boolean interceptShare;
    /** The page shows its own success toast. */
    private boolean showToast;
    /** The mini program card image must stay under 128 KB. */
    private boolean miniImageLimit128k;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public ShareImage getShareMediaInfo() {
        return shareMediaInfo;
    }

    public void setShareMediaInfo(ShareImage shareMediaInfo) {
        this.shareMediaInfo = shareMediaInfo;
    }

    public int getShareMediaType() {
        return shareMediaType;
    }

    public void setShareMediaType(int shareMediaType) {
        this.shareMediaType = shareMediaType;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public int getFromType() {
        return fromType;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public String getTopTitle() {
        return topTitle;
    }

    public void setTopTitle(String topTitle) {
        this.topTitle = topTitle;
    }

    public boolean isPatchTextFrom() {
        return patchTextFrom;
    }

    public void setPatchTextFrom(boolean patchTextFrom) {
        this.patchTextFrom = patchTextFrom;
    }

    public String getMiniProgramId() {
        return miniProgramId;
    }

    public void setMiniProgramId(String miniProgramId) {
        this.miniProgramId = miniProgramId;
    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public boolean isShowDynamic() {
        return showDynamic;
    }

    public void setShowDynamic(boolean showDynamic) {
        this.showDynamic = showDynamic;
    }

    public boolean isShowImage() {
        return showImage;
    }

    public void setShowImage(boolean showImage) {
        this.showImage = showImage;
    }

    public boolean isShowSaveButton() {
        return showSaveButton;
    }

    public void setShowSaveButton(boolean showSaveButton) {
        this.showSaveButton = showSaveButton;
    }

    public boolean isShowCopyUrl() {
        return showCopyUrl;
    }

    public void setShowCopyUrl(boolean showCopyUrl) {
        this.showCopyUrl = showCopyUrl;
    }

    public boolean isShowRefreshUrl() {
        return showRefreshUrl;
    }

    public void setShowRefreshUrl(boolean showRefreshUrl) {
        this.showRefreshUrl = showRefreshUrl;
    }

    public boolean isShowReport() {
        return showReport;
    }

    public void setShowReport(boolean showReport) {
        this.showReport = showReport;
    }

    public String[] getReportMsgs() {
        return reportMsgs;
    }

    public void setReportMsgs(String[] reportMsgs) {
        this.reportMsgs = reportMsgs;
    }

    public boolean isShowCollectTip() {
        return showCollectTip;
    }

    public void setShowCollectTip(boolean showCollectTip) {
        this.showCollectTip = showCollectTip;
    }

    public boolean isShowCollectTipStatus() {
        return showCollectTipStatus;
    }

    public void setShowCollectTipStatus(boolean showCollectTipStatus) {
        this.showCollectTipStatus = showCollectTipStatus;
    }

    public boolean isShowReportError() {
        return showReportError;
    }

    public void setShowReportError(boolean showReportError) {
        this.showReportError = showReportError;
    }

    public String getShowReportErrorTitle() {
        return showReportErrorTitle;
    }

    public void setShowReportErrorTitle(String showReportErrorTitle) {
        this.showReportErrorTitle = showReportErrorTitle;
    }

    /** 0 when the page gave no number. */
    public int getShowReportErrorTypeID() {
        try {
            return Integer.parseInt(showReportErrorTypeId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void setShowReportErrorTypeId(String showReportErrorTypeId) {
        this.showReportErrorTypeId = showReportErrorTypeId;
    }

    public boolean isShowFeedBack() {
        return showFeedBack;
    }

    public void setShowFeedBack(boolean showFeedBack) {
        this.showFeedBack = showFeedBack;
    }

    public String getShowFeedBackName() {
        return showFeedBackName;
    }

    public void setShowFeedBackName(String showFeedBackName) {
        this.showFeedBackName = showFeedBackName;
    }

    public boolean isShowDingTalk() {
        return showDingTalk;
    }

    public void setShowDingTalk(boolean showDingTalk) {
        this.showDingTalk = showDingTalk;
    }

    public boolean isSupportXHSShare() {
        return supportXHSShare;
    }

    public void setSupportXHSShare(boolean supportXHSShare) {
        this.supportXHSShare = supportXHSShare;
    }

    public boolean isSupportDouyinShare() {
        return supportDouyinShare;
    }

    public void setSupportDouyinShare(boolean supportDouyinShare) {
        this.supportDouyinShare = supportDouyinShare;
    }

    public String getHashtags() {
        return hashtags;
    }

    public void setHashtags(String hashtags) {
        this.hashtags = hashtags;
    }

    public String getMediaResources() {
        return mediaResources;
    }

    public void setMediaResources(String mediaResources) {
        this.mediaResources = mediaResources;
    }

    public boolean isShareWXImgSource() {
        return shareWXImgSource;
    }

    public void setShareWXImgSource(boolean shareWXImgSource) {
        this.shareWXImgSource = shareWXImgSource;
    }

    public boolean isShareWBImgSource() {
        return shareWBImgSource;
    }

    public void setShareWBImgSource(boolean shareWBImgSource) {
        this.shareWBImgSource = shareWBImgSource;
    }

    public boolean isHideQQ() {
        return hideQQ;
    }

    public void setHideQQ(boolean hideQQ) {
        this.hideQQ = hideQQ;
    }

    public boolean isHideQZone() {
        return hideQZone;
    }

    public void setHideQZone(boolean hideQZone) {
        this.hideQZone = hideQZone;
    }

    public boolean isHideWeibo() {
        return hideWeibo;
    }

    public void setHideWeibo(boolean hideWeibo) {
        this.hideWeibo = hideWeibo;
    }

    public boolean isHideWeixinTimeline() {
        return hideWeixinTimeline;
    }

    public void setHideWeixinTimeline(boolean hideWeixinTimeline) {
        this.hideWeixinTimeline = hideWeixinTimeline;
    }

    public boolean isHideWeixin() {
        return hideWeixin;
    }

    public void setHideWeixin(boolean hideWeixin) {
        this.hideWeixin = hideWeixin;
    }

    public boolean isUseNewCompressor() {
        return useNewCompressor;
    }

    public void setUseNewCompressor(boolean useNewCompressor) {
        this.useNewCompressor = useNewCompressor;
    }

    public boolean isDirectShare() {
        return directShare;
    }

    public void setDirectShare(boolean directShare) {
        this.directShare = directShare;
    }

    public String getNoShareShowMessage() {
        return noShareShowMessage;
    }

    public boolean isInterceptShare() {
        return interceptShare;
    }

    public boolean isShowToast() {
        return showToast;
    }

    public boolean isMiniImageLimit128k() {
        return miniImageLimit128k;
    }
}
