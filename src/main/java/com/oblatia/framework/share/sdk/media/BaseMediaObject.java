/*
 * Base for share media objects that keeps a URL, QZone title and thumbnail, description, subtype
 * and extra text, with strings defaulting to empty and subType to 0. It answers the URL part of
 * MeetyouediaObject, while media type and bytes come from subclasses such as EmojiMediaObject.
 */
package com.oblatia.framework.share.sdk.media;

import android.os.Parcel;
import android.text.TextUtils;

/**
 * 基础的多媒体对象
 */
public abstract class BaseMediaObject implements MeetyouediaObject {
    protected String mediaUrl = "";
    protected String qzoneTitle = "";
    protected String qzoneThumb = "";
    protected String description = "";
    protected int subType = 0;
    protected String extra = "";

    public BaseMediaObject(String media_url) {
        this.mediaUrl = media_url;
    }

    public BaseMediaObject() {
    }

    /**
     * Reads four strings in the order mediaUrl, qzoneTitle, qzoneThumb, description, so the writer
     * must use the same order; subType and extra keep their defaults, and a null parcel leaves
     * every default.
     */
    protected BaseMediaObject(Parcel in) {
        if (in != null) {
            this.mediaUrl = in.readString();
            this.qzoneTitle = in.readString();
            this.qzoneThumb = in.readString();
            this.description = in.readString();
        }
    }

    /**
     * 得到多媒体的url
     * @return
     */
    @Override
    public String toUrl() {
        return mediaUrl;
    }

    /**
     * 返回多媒体是否支持url的形式
     * @return
     */
    @Override
    public boolean isUrlMedia() {
        // True only for a non-empty URL; the default empty string and a null set through
        // setMediaUrl both give false.
        return !TextUtils.isEmpty(mediaUrl);
    }

    public String getExtra() {
        return extra;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return the qzone_thumb
     */
    public String getQzoneThumb() {
        return qzoneThumb;
    }

    /**
     * @return the qzone_title
     */
    public String getQzoneTitle() {
        return qzoneTitle;
    }

    public void setExtra(String s) {
        extra = s;
    }

    /**
     * @param mediaUrl
     *            the mediaUrl to set
     */
    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    /**
     * @param description
     *            the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @param qzoneThumb
     *            the qzone_thumb to set
     */
    public void setQzoneThumb(String qzoneThumb) {
        this.qzoneThumb = qzoneThumb;
    }

    /**
     * @param qzoneTitle
     *            the qzone_title to set
     */
    public void setQzoneTitle(String qzoneTitle) {
        this.qzoneTitle = qzoneTitle;
    }

    @Override
    public String toString() {
        // Only the URL, title and thumbnail are shown; description, subType and extra are left
        // out.
        return "BaseMediaObject [media_url=" + mediaUrl + ", qzone_title=" + qzoneTitle + ", qzone_thumb="
                + qzoneThumb + "]";
    }

}
