// Stand-in for the Xiaohongshu share SDK (com.xingin.xhssharesdk), which no registry serves:
// one image, by content Uri or URL.
package com.xingin.xhssharesdk.model.sharedata;

import android.net.Uri;

public class XhsImageResourceBean {
    public XhsImageResourceBean(Uri uri) {
    }

    public static XhsImageResourceBean fromUrl(String url) {
        return new XhsImageResourceBean(Uri.parse(url));
    }
}
