package com.oblatia.framework.share.sdk;

import com.oblatia.framework.share.sdk.media.MeetyouediaObject;

import java.io.File;
import java.util.List;

/**
 * What one share hands to a platform handler. object is the single media (a web page, mini
 * program, image or video); the lists carry several images or videos; tags are the topics appended
 * to the text on Douyin and Xiaohongshu.
 */
public class ShareContent {
    public String content;
    public String title;
    public String targetUrl;
    public File imageFile;
    public int shareType;
    public MeetyouediaObject object;
    public List<MeetyouediaObject> imageObjects;
    public MeetyouediaObject videoObject;
    public List<MeetyouediaObject> videoObjects;
    public String tags;
}
