/*
 * A plain Serializable holder in which every field is stored and read back exactly as given, with
 * no check, default or conversion, so a field left unset reaches the reader as null, 0 or false.
 * All non-transient state is written out with the object, so a new field of a type that is not
 * Serializable would make writing it throw NotSerializableException unless it is marked transient,
 * as object is. No serialVersionUID is declared, so Java derives one from the class's shape, and
 * any change to the fields changes that value.
 */
package com.oblatia.framework.ui.webview;

import java.io.Serializable;

/**
 * What the page asks to share (the /share/do route) or what the H5 container shares of itself: the
 * texts, links and picture, the share channels to show or hide and the extra panel items. It travels
 * to the share screen as an intent extra.
 */
public class WebViewDO implements Serializable {
    private String type;
    private String title;
    private String content;
    private String image_url;
    /**
     * url and uri are separate fields, and neither is filled from the other, so a caller that sets
     * only one leaves the other null.
     */
    private String url;
    private String uri;
    private String location;
    private String hashtags;
    private String mediaResources;
    /**
     * Like every int field here, mediaType reads 0 until it is set, and this class gives no
     * meaning to its values.
     */
    private int mediaType;
    private int from;
    /**
     * showImage and showSaveButton are ints rather than booleans, so callers pass numbers; each
     * reads 0 until it is set.
     */
    private int showImage;
    private int showSaveButton;
    /**
     * The spellings differ between minProgramUserName, minProgramPath and miniProgramType, and
     * each accessor follows its own field's spelling.
     */
    private String minProgramUserName;
    private String minProgramPath;
    private int miniProgramType;
    /**
     * showReportErrorTitle and showReportErrorTypeID are Strings despite their flag-like names;
     * the on/off switch is the boolean showReportError, and they are set independently of it.
     */
    private String showReportErrorTitle;
    private String showReportErrorTypeID;
    private String showFeedbackName;
    /**
     * setReportMsgs keeps the caller's array itself and getReportMsgs returns that same array, so
     * an edit made through either side shows through to the other; only a copy rebuilt by
     * deserialization has its own array.
     */
    private String[] reportMsgs;
    /**
     * Every boolean field below is false until its setter runs.
     */
    private boolean noStatusBar;
    private boolean clickCallback;
    private boolean showCopylinks;
    private boolean showCollectTip;
    private boolean showCollectTipStatus;
    private boolean showRefreshUrl;
    private boolean showReportError;
    private boolean showReportMsg;
    private boolean showDynamic;
    private boolean showFeedback;
    private boolean showDingTalk;
    private boolean supportDouyinShare;
    private boolean supportXHSShare;
    private boolean supportWxBigImage;
    private boolean supportWBBigImage;
    private boolean hideQQ;
    private boolean hideQZone;
    private boolean hideWeibo;
    /**
     * hideWeixin and hideWeixinTimeline are independent, so setting one leaves the other as it
     * was.
     */
    private boolean hideWeixin;
    private boolean hideWeixinTimeline;
    private boolean useMoreShareDialog;
    private boolean listenShare;
    private boolean white;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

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

    /**
     * The underscore in image_url carries into its accessor names, getImage_url and setImage_url.
     */
    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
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

    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getShowImage() {
        return showImage;
    }

    public void setShowImage(int showImage) {
        this.showImage = showImage;
    }

    public int getShowSaveButton() {
        return showSaveButton;
    }

    public void setShowSaveButton(int showSaveButton) {
        this.showSaveButton = showSaveButton;
    }

    public String getMinProgramUserName() {
        return minProgramUserName;
    }

    public void setMinProgramUserName(String minProgramUserName) {
        this.minProgramUserName = minProgramUserName;
    }

    public String getMinProgramPath() {
        return minProgramPath;
    }

    public void setMinProgramPath(String minProgramPath) {
        this.minProgramPath = minProgramPath;
    }

    public int getMiniProgramType() {
        return miniProgramType;
    }

    public void setMiniProgramType(int miniProgramType) {
        this.miniProgramType = miniProgramType;
    }

    public String getShowReportErrorTitle() {
        return showReportErrorTitle;
    }

    public void setShowReportErrorTitle(String showReportErrorTitle) {
        this.showReportErrorTitle = showReportErrorTitle;
    }

    public String getShowReportErrorTypeID() {
        return showReportErrorTypeID;
    }

    public void setShowReportErrorTypeID(String showReportErrorTypeID) {
        this.showReportErrorTypeID = showReportErrorTypeID;
    }

    public String getShowFeedbackName() {
        return showFeedbackName;
    }

    public void setShowFeedbackName(String showFeedbackName) {
        this.showFeedbackName = showFeedbackName;
    }

    public String[] getReportMsgs() {
        return reportMsgs;
    }

    public void setReportMsgs(String[] reportMsgs) {
        this.reportMsgs = reportMsgs;
    }

    public boolean isNoStatusBar() {
        return noStatusBar;
    }

    public void setNoStatusBar(boolean noStatusBar) {
        this.noStatusBar = noStatusBar;
    }

    public boolean isClickCallback() {
        return clickCallback;
    }

    public void setClickCallback(boolean clickCallback) {
        this.clickCallback = clickCallback;
    }

    public boolean isShowCopylinks() {
        return showCopylinks;
    }

    /**
     * Despite its name this is the setter of showCopylinks. Like showCollectTip and
     * showReportError, it lacks the set prefix, so callers must use this name, and a setter lookup
     * that follows the set pattern will not find it.
     */
    public void showCopylinks(boolean showCopylinks) {
        this.showCopylinks = showCopylinks;
    }

    public boolean isShowCollectTip() {
        return showCollectTip;
    }

    public void showCollectTip(boolean showCollectTip) {
        this.showCollectTip = showCollectTip;
    }

    public boolean isShowCollectTipStatus() {
        return showCollectTipStatus;
    }

    /**
     * showCollectTipStatus is its own field; setting it leaves showCollectTip unchanged, and the
     * reverse holds too.
     */
    public void setShowCollectTipStatus(boolean showCollectTipStatus) {
        this.showCollectTipStatus = showCollectTipStatus;
    }

    public boolean isShowRefreshUrl() {
        return showRefreshUrl;
    }

    public void setShowRefreshUrl(boolean showRefreshUrl) {
        this.showRefreshUrl = showRefreshUrl;
    }

    public boolean isShowReportError() {
        return showReportError;
    }

    public void showReportError(boolean showReportError) {
        this.showReportError = showReportError;
    }

    public boolean isShowReportMsg() {
        return showReportMsg;
    }

    public void setShowReportMsg(boolean showReportMsg) {
        this.showReportMsg = showReportMsg;
    }

    public boolean isShowDynamic() {
        return showDynamic;
    }

    public void setShowDynamic(boolean showDynamic) {
        this.showDynamic = showDynamic;
    }

    public boolean isShowFeedback() {
        return showFeedback;
    }

    public void setShowFeedback(boolean showFeedback) {
        this.showFeedback = showFeedback;
    }

    public boolean isShowDingTalk() {
        return showDingTalk;
    }

    public void setShowDingTalk(boolean showDingTalk) {
        this.showDingTalk = showDingTalk;
    }

    public boolean isSupportDouyinShare() {
        return supportDouyinShare;
    }

    public void setSupportDouyinShare(boolean supportDouyinShare) {
        this.supportDouyinShare = supportDouyinShare;
    }

    public boolean isSupportXHSShare() {
        return supportXHSShare;
    }

    public void setSupportXHSShare(boolean supportXHSShare) {
        this.supportXHSShare = supportXHSShare;
    }

    public boolean isSupportWxBigImage() {
        return supportWxBigImage;
    }

    public void setSupportWxBigImage(boolean supportWxBigImage) {
        this.supportWxBigImage = supportWxBigImage;
    }

    public boolean isSupportWBBigImage() {
        return supportWBBigImage;
    }

    public void setSupportWBBigImage(boolean supportWBBigImage) {
        this.supportWBBigImage = supportWBBigImage;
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

    public boolean isHideWeixin() {
        return hideWeixin;
    }

    public void setHideWeixin(boolean hideWeixin) {
        this.hideWeixin = hideWeixin;
    }

    public boolean isHideWeixinTimeline() {
        return hideWeixinTimeline;
    }

    public void setHideWeixinTimeline(boolean hideWeixinTimeline) {
        this.hideWeixinTimeline = hideWeixinTimeline;
    }

    public boolean isUseMoreShareDialog() {
        return useMoreShareDialog;
    }

    public void setUseMoreShareDialog(boolean useMoreShareDialog) {
        this.useMoreShareDialog = useMoreShareDialog;
    }

    public void setListenShare(boolean listenShare) {
        this.listenShare = listenShare;
    }

    public boolean isWhite() {
        return white;
    }

    public void setWhite(boolean white) {
        this.white = white;
    }

    /** The page's address at the moment of sharing (read directly by the share screen). */
    public String mCurrentWebViewUrl;

    /** What a share listener of the host needs besides (not sent to the share screen). */
    private transient Object object;

    /**
     * Reads the public field mCurrentWebViewUrl, which code can also assign directly; both routes
     * read and write the same value.
     */
    public String getCurrentWebViewUrl() {
        return mCurrentWebViewUrl;
    }

    public void setCurrentWebViewUrl(String currentWebViewUrl) {
        this.mCurrentWebViewUrl = currentWebViewUrl;
    }

    /**
     * Because object is transient, Java serialization skips it, so a copy rebuilt from the bytes
     * has it null. Only the instance in the sending process keeps what is set here.
     */
    public void setObject(Object object) {
        this.object = object;
    }
}
