package com.oblatia.framework.ui.photo.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * One picture or video of the device's media store, or one the app added (a camera shot, a
 * cropped or edited copy). Two models are equal when their Id and Url are.
 */
public class PhotoModel implements Serializable {
    public long Id;
    public long BucketId;
    public String BucketName;
    public String Url;
    public String UrlThumbnail;
    /**
     * Added within the last days, as the loader judges it.
     */
    public boolean IsRecent;
    public boolean isVideo;
    /**
     * Milliseconds.
     */
    public long videoDuration;
    /**
     * Path of an edited copy, which takes the place of Url when set.
     */
    public String editPath;
    /**
     * Path of the compressed copy handed to the caller.
     */
    public String compressPath;
    /**
     * Marks the grid's take-photo cell, which is no picture.
     */
    public boolean isTakePhoto;
    private long time;
    private boolean fav;

    public PhotoModel() {
    }

    public PhotoModel(long id, long bucketId, String bucketName, String url, boolean isRecent, String urlThumbnail) {
        this.Id = id;
        this.BucketId = bucketId;
        this.BucketName = bucketName;
        this.Url = url;
        this.IsRecent = isRecent;
        this.UrlThumbnail = urlThumbnail;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        this.Url = url;
    }

    public String getUrlThumbnail() {
        return UrlThumbnail;
    }

    public void setUrlThumbnail(String urlThumbnail) {
        this.UrlThumbnail = urlThumbnail;
    }

    /**
     * Seconds the media store gives as the date added (the loader's sort key).
     */
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isFav() {
        return fav;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    public boolean isTakePhotoItem() {
        return isTakePhoto;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PhotoModel)) {
            return false;
        }
        PhotoModel other = (PhotoModel) o;
        return Id == other.Id && TextUtils.equals(Url, other.Url);
    }

    @Override
    public int hashCode() {
        return (int) (Id ^ (Id >>> 32)) * 31 + (Url == null ? 0 : Url.hashCode());
    }

    @Override
    public String toString() {
        return "PhotoModel{Id=" + Id + ", BucketId=" + BucketId + ", BucketName=" + BucketName + ", Url=" + Url
                + ", isVideo=" + isVideo + ", time=" + time + "}";
    }
}
