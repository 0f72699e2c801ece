/*
 * Holds the data for one share request, built from a ShareContent and then adjusted through
 * setters, and classifies it into a numeric type. The constructor copies text, URL, image file and
 * share type from the source. It splits the source's media into an image list, a video list and a
 * web page slot. getType reads those slots in a fixed priority order, and getImageObject and
 * getVideoObject return the first entry of each list. The getMax and getDefault methods return the
 * same constants for every instance.
 */
package com.oblatia.framework.share.sdk;

import android.text.TextUtils;

import com.oblatia.framework.share.sdk.media.EmojiMediaObject;
import com.oblatia.framework.share.sdk.media.ImageObject2;
import com.oblatia.framework.share.sdk.media.MediaObject;
import com.oblatia.framework.share.sdk.media.MeetyouediaObject;
import com.oblatia.framework.share.sdk.media.ShareMediaVideo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShareContent2 {
    private List<ImageObject2> imageObjects;
    private MediaObject webPage;
    private boolean directShare;
    private boolean ssoEnabled;
    private String targetUrl;
    /**
     * content starts as an empty string, so a fresh instance with no media gives -1 from getType.
     * setContent may still store null, which TextUtils.isEmpty also treats as empty.
     */
    private String content="";
    private boolean saveLocal;
    private EmojiMediaObject shareAction;
    private int shareType=0;
    /**
     * Only setObject fills this field. The constructor reads the source's object but never stores
     * it here, so getObject returns null until setObject is called.
     */
    private MeetyouediaObject object;
    private String requestTag;
    private List<ShareMediaVideo> videoObjects;
    private String title;
    private File imageFile ;
    public ShareContent2(ShareContent shareContent){
        this.content =shareContent.content;
        this.title=shareContent.title;
        this.targetUrl = shareContent.targetUrl;
        this.imageFile = shareContent.imageFile;
        shareType = shareContent.shareType;
        // The image list wins over the single object: the source's object is considered only when
        // its list is null or empty. Entries of other types are skipped silently, so a list
        // holding no ImageObject2 leaves imageObjects null.
        if (shareContent.imageObjects!=null&&!shareContent.imageObjects.isEmpty()){
            for (MeetyouediaObject o:shareContent.imageObjects){
                if ( o instanceof ImageObject2 ) {
                    addImageObject((ImageObject2) o);
                }
            }
        }else if (shareContent.object!=null&&shareContent.object instanceof ImageObject2){
              addImageObject((ImageObject2) shareContent.object);
        }
        if (shareContent.videoObjects!=null&&!shareContent.videoObjects.isEmpty()){
            for (MeetyouediaObject o:shareContent.videoObjects){
                if ( o instanceof ShareMediaVideo ) {
                    addVideoObject((ShareMediaVideo) o);
                }
            }
        }else {
            // With no video list, both the source's object and its videoObject are checked, so up
            // to two videos can be added, object first.
            if (shareContent.object !=null&& shareContent.object instanceof ShareMediaVideo){
                addVideoObject((ShareMediaVideo) shareContent.object);
            }
            if (shareContent.videoObject !=null&& shareContent.videoObject instanceof ShareMediaVideo){
                addVideoObject((ShareMediaVideo) shareContent.videoObject);
            }
        }
        // This check runs independently of the image and video branches above.
        if (shareContent.object !=null&& shareContent.object instanceof MediaObject){
            setWebPage((MediaObject) shareContent.object);
        }
    }

    public ShareContent2 setObject(MeetyouediaObject object) {
        this.object = object;
        return this;
    }

    public ShareContent2 setImageFile(File file) {
        imageFile = file;
        return this;
    }

    public void setRequestTag(String requestTag) {
        this.requestTag = requestTag;
    }

    public int getMaxDescLength() {
        return 512;
    }

    public int getMaxTitleLength() {
        return 1024;
    }

    public int getMaxThumbSize() {
        return 32768;
    }

    /**
     * The list is created lazily, so imageObjects stays null until the first add.
     */
    public void addImageObject(ImageObject2 imageObject) {
        if (imageObjects == null) {
            imageObjects = new ArrayList<ImageObject2>();
        }
        imageObjects.add(imageObject);
    }

    /**
     * The caller's list is stored itself, so later addImageObject calls append to that same list.
     * Passing null returns to the state before any image was added.
     */
    public void setImageObjects(List<ImageObject2> imageObjects) {
        this.imageObjects = imageObjects;
    }

    public String getDefaultTitle() {
        return "";
    }

    public String getDefaultDesc() {
        return "";
    }

    public int getMaxImageSize() {
        return 104857;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public void setWebPage(MediaObject webPage) {
        this.webPage = webPage;
    }

    public void setDirectShare(boolean directShare) {
        this.directShare = directShare;
    }

    public void setSsoEnabled(boolean ssoEnabled) {
        this.ssoEnabled = ssoEnabled;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSaveLocal(boolean saveLocal) {
        this.saveLocal=saveLocal;
    }
    public void addVideoObject(ShareMediaVideo videoObject) {
        if (videoObjects == null) {
            videoObjects = new ArrayList<ShareMediaVideo>();
        }
        videoObjects.add(videoObject);
    }

    public void setVideoObjects(List<ShareMediaVideo> videoObjects) {
        this.videoObjects = videoObjects;
    }

    public String getAppTag() {
        return LoginConfig.appTag;
    }

    public EmojiMediaObject getShareAction() {
        return shareAction;
    }

    public MeetyouediaObject getObject() {
        return object;
    }

    public File getImageFile() {
        return imageFile;
    }

    public String getRequestTag() {
        return requestTag;
    }

    public ImageObject2 getImageObject() {
        if (imageObjects != null && imageObjects.size() > 0) {
            return imageObjects.get(0);
        }
        return null;
    }

    public List<ImageObject2> getImageObjects() {
        return imageObjects;
    }

    public int getShareType() {
        return shareType;
    }

    public MediaObject getWebPage() {
        return webPage;
    }

    /**
     * 获取分享内容的类型.
     *
     * @return 如果返回-1，表示没有分享内容
     */
    public int getType() {
        // Slots are checked in priority order: imageFile, shareAction, images, web page, video.
        // For example, content "hi" with no media returns 1, and the same with empty content
        // returns -1. One image with title and content both " " returns 2, while content "hi"
        // gives 3. Adding an image file to either case returns 6.
        boolean isEmptyImage = imageObjects == null || imageObjects.isEmpty();
        boolean isEmptyVideo = videoObjects == null || videoObjects.isEmpty();
        if (isEmptyImage && webPage == null && isEmptyVideo && shareAction == null && imageFile == null) {
            return TextUtils.isEmpty(content) ? -1 : 1;
        }

        if (imageFile != null) {
            return 6;
        } else if (shareAction != null) {
            return 7;
        } else if (imageObjects != null && !imageObjects.isEmpty()) {
            if (isEmptyContent()) {
                return 2;
            } else {
                return 3;
            }
        } else if (webPage != null) {
            return 4;
        } else if (videoObjects != null && !videoObjects.isEmpty()) {
            return 5;
        }

        return -1;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public ShareMediaVideo getVideoObject() {
        if (videoObjects != null && !videoObjects.isEmpty()) {
            return videoObjects.get(0);
        }
        return null;
    }

    public List<ShareMediaVideo> getVideoObjects() {
        return videoObjects;
    }

    /**
     * True only when images are present, content and title are both non-null, and both are blank
     * after trim. A null title or content yields false, so getType then returns 3 rather than 2.
     */
    public boolean isEmptyContent() {
        if (imageObjects != null && !imageObjects.isEmpty() && content != null && title != null) {
            if (TextUtils.isEmpty(content.trim()) && TextUtils.isEmpty(title.trim())) {
                return true;
            }
        }
        return false;
    }

    public boolean isDirectShare() {
        return directShare;
    }

    public boolean isSsoEnabled() {
        return ssoEnabled;
    }

    public boolean isSaveLocal() {
        return saveLocal;
    }


    /**
     * Returns this for chaining. A non-null action makes getType return 7 unless an image file is
     * also set.
     */
    public ShareContent2 setShareAction(EmojiMediaObject emojiAction) {
        this.shareAction = emojiAction;
        return this;
    }
}
