/*
 * Holds the options of one picker session as a mutable object: public fields are read and written
 * directly, private ones through accessors. Many setters are aliases that write the same field
 * (title, confirm text, source, compress, tip texts, camera visibility), so when a caller uses
 * both names, the last call wins. Crop has two flags that isCropEnabled joins, and the camera and
 * gallery choices live in the nested PhotoOptions.
 */
package com.oblatia.framework.ui.photo.model;

import android.view.View;

/**
 * Options of one photo-picker session, given by its caller: how many pictures, crop, titles and
 * texts, videos, and which sources (camera, album) the chooser offers.
 */
public class PhotoPickerConfig {
    /**
     * Nine applies only through the no-argument constructor; the other constructors overwrite it
     * with their argument.
     */
    public int maxCount = 9;
    /**
     * Two crop flags exist; the constructors set only cropEnabled, and isCropEnabled reports true
     * when either is set, e.g. crop true with cropEnabled false gives true.
     */
    public boolean crop;
    public boolean cropEnabled;
    public long maxTime;
    public long userId;
    /**
     * tag, scene and source start as empty strings, while fromPage, clipRatio and albumEntryText
     * start as null.
     */
    public String tag = "";
    public String scene = "";
    public String source = "";
    public String fromPage;
    /**
     * Width:height of the crop frame, e.g. "1:1"; empty for the cropper's default.
     */
    public String clipRatio;
    public boolean optionFlag;
    public boolean singleAutoClose;
    /**
     * An extra entry of the chooser, besides camera and album.
     */
    public String albumEntryText;
    public View.OnClickListener albumEntryListener;
    /**
     * Created with each config so the option getters and visibility setters can read it; being
     * public it can be replaced, and setting it to null makes those calls throw
     * NullPointerException.
     */
    public PhotoOptions photoOptions = new PhotoOptions();

    private boolean selectOne;
    private String title = "";
    private String extra;
    private boolean showOriginal;
    /**
     * showPreview and compress start true and minCount starts at 1; the other private options
     * start at Java's zero values (false, 0, null).
     */
    private boolean showPreview = true;
    private String confirmText = "";
    private boolean compress = true;
    private int minCount = 1;
    private long maxVideoDuration;
    private long minVideoDuration;
    private boolean videoEnabled;
    private String topTipText;
    private String topTipCropText;
    private boolean selectVideoOnly;
    private int maxVideoCount;
    private boolean showGif;
    private boolean editEnabled;
    private String babyInfo;

    /**
     * The sources the chooser offers.
     */
    public static class PhotoOptions {
        public boolean showCamera = true;
        public boolean showGallery = true;
    }

    public PhotoPickerConfig() {
    }

    /**
     * Sets cropEnabled only; every other field keeps its default.
     */
    public PhotoPickerConfig(int maxCount, boolean crop, long userId) {
        this.maxCount = maxCount;
        this.cropEnabled = crop;
        this.userId = userId;
    }

    /**
     * Chains to the three-argument constructor, then replaces the empty default tag, with null if
     * null is passed.
     */
    public PhotoPickerConfig(int maxCount, boolean crop, long userId, String tag) {
        this(maxCount, crop, userId);
        this.tag = tag;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean isCropEnabled() {
        return cropEnabled || crop;
    }

    public long getMaxTime() {
        return maxTime;
    }

    /**
     * The chooser sheet is shown when it has more than the album to offer.
     */
    public boolean isShowChooseDialog() {
        // Example: camera hidden and albumEntryText null give false; showGallery plays no part
        // here.
        return photoOptions.showCamera || albumEntryText != null;
    }

    public boolean isDirectToAlbum() {
        // Reads only showGallery, the same flag SwipePage checks for the album entry.
        return photoOptions.showGallery;
    }

    public void setCameraVisible(boolean visible) {
        photoOptions.showCamera = visible;
    }

    /**
     * Same effect as setCameraVisible; both write photoOptions.showCamera.
     */
    public void setShowCamera(boolean show) {
        photoOptions.showCamera = show;
    }

    public void setGalleryVisible(boolean visible) {
        photoOptions.showGallery = visible;
    }

    public boolean isSelectOne() {
        return selectOne;
    }

    public void setSelectOne(boolean selectOne) {
        this.selectOne = selectOne;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The name of the entry that opened the picker, shown as its title.
     */
    public void setEntryName(String entryName) {
        // Writes the same field as setTitle; whichever runs last decides the title.
        this.title = entryName;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean isShowOriginal() {
        return showOriginal;
    }

    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }

    public boolean isShowPreview() {
        return showPreview;
    }

    public void setShowPreview(boolean showPreview) {
        this.showPreview = showPreview;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    /**
     * Alias of setConfirmText.
     */
    public void setChooseText(String chooseText) {
        this.confirmText = chooseText;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Alias of setSource.
     */
    public void setSourcePath(String sourcePath) {
        this.source = sourcePath;
    }

    public boolean isCompress() {
        return compress;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    /**
     * Alias of setCompress.
     */
    public void setNeedCompress(boolean needCompress) {
        this.compress = needCompress;
    }

    public int getMinCount() {
        return minCount;
    }

    public void setMinCount(int minCount) {
        this.minCount = minCount;
    }

    public long getMaxVideoDuration() {
        return maxVideoDuration;
    }

    public void setMaxVideoDuration(long maxVideoDuration) {
        this.maxVideoDuration = maxVideoDuration;
    }

    public long getMinVideoDuration() {
        return minVideoDuration;
    }

    public void setMinVideoDuration(long minVideoDuration) {
        this.minVideoDuration = minVideoDuration;
    }

    public boolean isVideoEnabled() {
        return videoEnabled;
    }

    public void setVideoEnabled(boolean videoEnabled) {
        this.videoEnabled = videoEnabled;
    }

    public String getTipText() {
        return topTipText;
    }

    public void setTipText(String tipText) {
        this.topTipText = tipText;
    }

    /**
     * Alias of setTipText; both write the text getTipText returns.
     */
    public void setTopTipText(String topTipText) {
        this.topTipText = topTipText;
    }

    public String getHintText() {
        return topTipCropText;
    }

    /**
     * getHintText reads topTipCropText, the field setTopTipCropText also writes.
     */
    public void setHintText(String hintText) {
        this.topTipCropText = hintText;
    }

    public void setTopTipCropText(String topTipCropText) {
        this.topTipCropText = topTipCropText;
    }

    public boolean isSelectVideoOnly() {
        return selectVideoOnly;
    }

    public void setSelectVideoOnly(boolean selectVideoOnly) {
        this.selectVideoOnly = selectVideoOnly;
    }

    public int getMaxVideoCount() {
        return maxVideoCount;
    }

    public void setMaxVideoCount(int maxVideoCount) {
        this.maxVideoCount = maxVideoCount;
    }

    public boolean isShowGif() {
        return showGif;
    }

    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }

    public boolean isEditEnabled() {
        return editEnabled;
    }

    public void setEditEnabled(boolean editEnabled) {
        this.editEnabled = editEnabled;
    }

    public String getBabyInfo() {
        return babyInfo;
    }

    public void setBabyInfo(String babyInfo) {
        this.babyInfo = babyInfo;
    }
}
