/*
 * Holds the options for one send panel session. Most setters return this so calls can be chained.
 * setPosition and setReplyType return void, so they cannot be chained. With no setters called,
 * empty input is allowed and the limit is MAX_INPUT_LENGTH. The emoji and photo entries are shown
 * and the voice and subject entries are hidden. The floor prefix starts as "@楼主:" and the
 * placeholder as an empty string. Title, hint, reply context and reply type start as null. No
 * setter checks its value, and getters return exactly what was last set.
 */
package com.velmefen.seeyou.community.ui.views.sendpanel;

/**
 * 发送面板配置
 */
public class SendPanelConfig{

    /**
     * Candidate values for setSubType, which stores any int it is given.
     */
    public static final int SUB_TYPE_DEFAULT = 0;

    public static final int SUB_TYPE_REPLY = 1;

    /**
     * 最大输入长度
     */
    public static final int MAX_INPUT_LENGTH = 1000;

    /**
     * Not read inside this class; only maxInputLength, set through setMaxInputLength, reaches
     * getMaxInputLengthValue.
     */
    public static final int SHORT_MAX_LENGTH = 500;

    public static final int MID_MAX_LENGTH = 300;

    public static final int MAX_ROWS = 4;

    public static final int MAX_LINES = 3;


    /**
     * Default prefix returned by getFloorPrefix until setFloorPrefix replaces it; any string,
     * including null, is accepted.
     */
    private String floorPrefix = "@楼主:";
    private int requestCode;
    private String title;
    private String hint;
    private String placeholderText = "";
    private SendPanelReplyContext replyContext;
    private int position;
    private SendPanelReplyType replyType;
    private boolean showKeyboard;
    private int subType;
    private boolean allowEmpty = true;
    /**
     * Starts at 1000 and is returned unchanged by getMaxInputLengthValue; zero or negative values
     * are stored as given.
     */
    private int maxInputLength = MAX_INPUT_LENGTH;
    private boolean anonymous;
    private int sourceId;
    private boolean showEmoji = true;
    private boolean showPhoto = true;
    private boolean showVoice = false;
    private boolean showSubject = false;
    private boolean forceSend = false;

    public SendPanelConfig() {

    }


    public SendPanelConfig setAnonymous(boolean b) {
        anonymous = b;// 是否是匿名评论
        return this;
    }

    /**
     * Stores the argument as the source id read back by getSourceId.
     */
    public SendPanelConfig setSourceId(int chooseGroup) {
        sourceId = chooseGroup;
        return this;
    }


    public SendPanelConfig setPlaceholderText(String placeholderText) {
        this.placeholderText = placeholderText;
        return this;
    }

    public SendPanelConfig setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public SendPanelConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public SendPanelConfig setHint(String hint) {
        this.hint = hint;
        return this;
    }

    public SendPanelConfig setReplyContext(SendPanelReplyContext replyContext) {
        this.replyContext = replyContext;
        return this;
    }

    /**
     * Returns void, unlike most setters here, so it must be called as its own statement rather
     * than in a chain.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * Also returns void; the value starts as null until this is called.
     */
    public void setReplyType(SendPanelReplyType replyType) {
        this.replyType = replyType;
    }

    public SendPanelConfig setShowKeyboard(boolean showKeyboard) {
        this.showKeyboard = showKeyboard;
        return this;
    }

    public SendPanelConfig setSubType(int subType) {
        this.subType = subType;
        return this;
    }


    public SendPanelConfig setForceSend(boolean forceSend) {
        this.forceSend = forceSend;
        return this;
    }


    public String getFloorPrefix() {
        return floorPrefix;
    }


    public int getMaxInputLengthValue() {
        return this.maxInputLength;
    }

    public int getSourceId() {
        return this.sourceId;
    }

    public String getPlaceholderText() {
        return placeholderText;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public String getTitle() {
        return title;
    }

    public String getHint() {
        return hint;
    }

    public SendPanelReplyContext getReplyContext() {
        return replyContext;
    }

    public int getPosition() {
        return position;
    }

    public SendPanelReplyType getReplyType() {
        return replyType;
    }

    public int getSubType() {
        return subType;
    }

    public boolean isAllowEmpty() {
        return allowEmpty;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public boolean isShowSubject() {
        return showSubject;
    }

    public boolean isForceSend() {
        return forceSend;
    }

    public boolean isShowVoice() {
        return showVoice;
    }

    public boolean isShowKeyboard() {
        return showKeyboard;
    }

    public boolean isShowEmoji() {
        return showEmoji;
    }

    public boolean isShowPhoto() {
        return showPhoto;
    }


    public SendPanelConfig setFloorPrefix(String floorPrefix) {
        this.floorPrefix = floorPrefix;
        return this;
    }

    public SendPanelConfig setAllowEmpty(boolean allowEmpty) {
        this.allowEmpty = allowEmpty;
        return this;
    }

    public SendPanelConfig setShowSubject(boolean showSubject) {
        this.showSubject = showSubject;
        return this;
    }

    public SendPanelConfig setShowVoice(boolean showVoice) {
        this.showVoice = showVoice;
        return this;
    }

    public SendPanelConfig setShowEmoji(boolean showEmoji) {
        this.showEmoji = showEmoji;
        return this;
    }

    public SendPanelConfig setShowPhoto(boolean showPhoto) {
        this.showPhoto = showPhoto;
        return this;
    }
    public SendPanelConfig setMaxInputLength(int maxInputLength) {
        this.maxInputLength = maxInputLength;
        return this;
    }
}
