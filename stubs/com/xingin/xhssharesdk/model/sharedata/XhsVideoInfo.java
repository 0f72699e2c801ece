// Stand-in for the Xiaohongshu share SDK (com.xingin.xhssharesdk), which no registry serves:
// a note's video with its optional cover.
package com.xingin.xhssharesdk.model.sharedata;

public class XhsVideoInfo {
    public XhsVideoInfo(XhsVideoResourceBean video) {
    }

    public XhsVideoInfo(XhsVideoResourceBean video, XhsImageResourceBean cover) {
    }
}
