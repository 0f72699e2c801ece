/*
 * Turns a ShareContent into a Weibo SDK WeiboMultiMessage for sharing through the client. It also
 * supplies the status text and compressed image bytes that ShareTask posts over HTTP. buildMessage
 * picks an image, local video or text-only message, and each of them carries the same text object.
 * getTextContent fits the content plus the target URL within the maximum title length, and
 * getThumbData chooses and compresses the image bytes.
 */
package com.oblatia.framework.share.sdk.sina;

import android.net.Uri;
import android.text.TextUtils;

import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.ShareContent2;
import com.oblatia.framework.share.sdk.media.ImageObject2;
import com.oblatia.framework.share.sdk.utils.BitmapUtils;
import com.oblatia.framework.share.sdk.utils.ContextHolder;
import com.oblatia.framework.share.sdk.utils.ImageCompressor;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.VideoSourceObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;

import java.io.File;

public class SinaMessageBuilder extends ShareContent2 {

	public SinaMessageBuilder(ShareContent content) {
		super(content);
	}
	
    private WeiboMultiMessage buildImageMessage() {
    	WeiboMultiMessage localMultiMessage = new WeiboMultiMessage();
        localMultiMessage.imageObject = buildImageObject();
        localMultiMessage.textObject = buildTextObject();
        return localMultiMessage;
	}

	private WeiboMultiMessage buildTextMessage() {
    	
    	WeiboMultiMessage localMultiMessage = new WeiboMultiMessage();
    	localMultiMessage.textObject = buildTextObject();
        return localMultiMessage;
	}
	
	private WeiboMultiMessage buildVideoMessage() {
		WeiboMultiMessage localMultiMessage = new WeiboMultiMessage();
		localMultiMessage.videoSourceObject = buildVideoObject();
		localMultiMessage.textObject = buildTextObject();
		return localMultiMessage;
    }
	
	private WeiboMultiMessage buildEmptyMessage() {
		WeiboMultiMessage localMultiMessage = new WeiboMultiMessage();
		
		return localMultiMessage;
	}
	
    /**
     * A local image is passed by absolute path so the Weibo client reads the file itself. Any
     * other image is embedded as bytes already compressed to the maximum image size.
     */
    private ImageObject buildImageObject() {
    	com.sina.weibo.sdk.api.ImageObject localImageObject = new com.sina.weibo.sdk.api.ImageObject();
    	if (getImageObject().isLocalFile()) {
    		localImageObject.imagePath = getImageObject().asFile().getAbsolutePath();
		}else {
			localImageObject.imageData = getThumbData(getMaxImageSize());
		}
        
        return localImageObject;
    }
    
    private TextObject buildTextObject() {
        TextObject localTextObject = new TextObject();
        localTextObject.text = getTextContent();
        localTextObject.title = getTitle();
        localTextObject.actionUrl = getTargetUrl();
        return localTextObject;
    }
    
	/**
	 * Any failure building the URI, such as a null video path, is logged and yields null. The
	 * message then has no video source.
	 */
	private VideoSourceObject buildVideoObject() {
		try {
			VideoSourceObject videoSourceObject = new VideoSourceObject();
			videoSourceObject.videoPath = Uri.fromFile(new File(getVideoObject().getVideoPath()));
			return videoSourceObject;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
    }
    
	/**
	 * Any non-empty path not starting with "http", such as /sdcard/v.mp4, counts as local. A null
	 * or empty path counts as not local.
	 */
	private boolean isLocalPath(String path) {
		if (TextUtils.isEmpty(path)) return false;
		if (!path.startsWith("http") && !path.startsWith("https")) {
			return true;
		}
		return false;
	}
	
	/**
	 * 取图片（或网页、视频缩略图）的字节数据，并压缩
	 */
	public byte[] getThumbData(int maxSize){
		// Only the first non-null object among image, web page and video is consulted. For
		// example, a web page with neither a thumbnail URL nor a thumbnail image gives null, even
		// when a video with a cover is present.
		byte[] thumb = null;
		if(getImageObject()!=null){
			thumb =  getImageObject().toBytes();
		} else if (getWebPage() != null) {
				if (!TextUtils.isEmpty(getWebPage().getThumbUrl())) {
					thumb = new ImageObject2(ContextHolder.getContext(), getWebPage().getThumbUrl()).toBytes();
				}
				else if (getWebPage().getThumbImage() != null) {
					thumb = getWebPage().getThumbImage().toBytes();
				}
			}else if(getVideoObject()!=null){
			if(!TextUtils.isEmpty(getVideoObject().getThumbUrl())){
				thumb = new ImageObject2(ContextHolder.getContext(), getVideoObject().getThumbUrl()).toBytes();
			}else if(getVideoObject().getCoverImage()!=null){
				thumb = getVideoObject().getCoverImage().toBytes();
			}
		}
		// Images flagged for custom compression go through ImageCompressor and ignore maxSize. All
		// other bytes are compressed toward maxSize.
		if(thumb!=null){
			if (getImageObject() != null && getImageObject().useCustomCompress()) {
				thumb = new ImageCompressor(thumb, false).compress();
			} else {
				thumb = BitmapUtils.compressToSize(thumb, maxSize);
			}
		}
		return thumb;
	}
	
	public String getTextContent() {
		// Empty content is replaced with the default title on the content itself, so later
		// getContent calls also see the title.
		if (TextUtils.isEmpty(getContent())) {
			setContent(getDefaultTitle());
		}
		String text;
		if (TextUtils.isEmpty(getTargetUrl())) {
			text = getContent();
			// Limits are in characters. With max 140 and a 30-character URL, content is
			// cut to 110 characters and the URL appended.
			if (getContent().length() > getMaxTitleLength()) {
				text = getContent().substring(0, getMaxTitleLength());
			}
		} else {
			text = getContent() + getTargetUrl();
			// Clamping to zero keeps a URL that is longer than the limit whole and drops all
			// content. With limit 140 and a 150-character URL, the result is the URL alone, still
			// over the limit.
			int length = getMaxTitleLength() - getTargetUrl().length();
			if (text.length() > getMaxTitleLength()) {
				if (length <= 0) {
					length = 0;
				}
				text = getContent().substring(0, length) + getTargetUrl();
			}
		}
		return text;
	}
	
	/**
	 * An image takes priority over a video. A remote video, or no media at all, falls back to a
	 * text-only message.
	 */
	public WeiboMultiMessage buildMessage() {
		if (getImageObject() != null) {
			return buildImageMessage();
		} else if (getVideoObject() != null && isLocalPath(getVideoObject().getVideoPath())) {
			return buildVideoMessage();
		}
		return buildTextMessage();
	}

	@Override
	public String getDefaultTitle() {
		return super.getDefaultTitle();
	}
}
