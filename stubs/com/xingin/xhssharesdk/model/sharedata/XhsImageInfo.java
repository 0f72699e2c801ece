// Stand-in for the Xiaohongshu share SDK (com.xingin.xhssharesdk), which no registry serves:
// a note's images.
package com.xingin.xhssharesdk.model.sharedata;

import java.util.List;

public class XhsImageInfo {
    public XhsImageInfo(List<XhsImageResourceBean> images) {
    }
}
