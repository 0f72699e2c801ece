// Stand-in for the Xiaohongshu share SDK (com.xingin.xhssharesdk), which no registry serves:
// a note to share (title, text, images or video); nothing receives it here.
package com.xingin.xhssharesdk.model.sharedata;

public class XhsNote {
    public void setTitle(String title) {
    }

    public void setContent(String content) {
    }

    public void setImageInfo(XhsImageInfo imageInfo) {
    }

    public void setVideoInfo(XhsVideoInfo videoInfo) {
    }
}
