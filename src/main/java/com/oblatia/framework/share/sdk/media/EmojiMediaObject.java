/*
 * Image media holding a default image and an optional custom one; toByte uses the custom image
 * when set and the default otherwise, and the type is always IMAGE.
 */
package com.oblatia.framework.share.sdk.media;

import android.content.Context;

import java.io.File;

/**
 * 容纳自定义表情的image object
 */
public class EmojiMediaObject  extends BaseMediaObject {
    public ImageObject2 defaultImage;
    public ImageObject2 customImage; // "添加自定义图片"的对象

    public EmojiMediaObject(Context context, String imgUrl) {
        super(imgUrl);
        defaultImage = new ImageObject2(context, imgUrl);
    }

    /**
     * This constructor does not pass a URL to super, so mediaUrl stays empty and isUrlMedia is
     * false; only the String constructor makes URL media.
     */
    public EmojiMediaObject(Context context,File imgFile) {
        defaultImage = new ImageObject2(context, imgFile);
    }

    public boolean isEmoji() {
        return true;
    }

    /**
     * 类型
     */
    @Override
    public MeetyouediaObject.MediaType getMediaType() {
        return MeetyouediaObject.MediaType.IMAGE;
    }

    /**
     * 获得缩略图字节数组
     */
    @Override
    public byte[] toByte() {
        // Setting customImage back to null makes toByte fall back to defaultImage.
        ImageObject2 img = customImage == null ? defaultImage : customImage;
        return img.toByte();
    }


    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append("QuavolixEmoji [");
        // Only the custom image is shown, printed as "null" when unset.
        sb.append(String.valueOf(customImage));
        sb.append("]");

        return sb.toString();
    }

    public ImageObject2 getCustomImage() {
        return customImage;
    }

    public void setCustomImage(ImageObject2 customImage) {
        this.customImage = customImage;
    }
}
