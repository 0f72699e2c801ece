// Stand-in for the Xiaohongshu share SDK (com.xingin.xhssharesdk), which no registry serves:
// one video, by content Uri or URL.
package com.xingin.xhssharesdk.model.sharedata;

import android.net.Uri;

public class XhsVideoResourceBean {
    public XhsVideoResourceBean(Uri uri) {
    }

    public static XhsVideoResourceBean fromUrl(String url) {
        return new XhsVideoResourceBean(Uri.parse(url));
    }
}
