// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves:
// a share request: text, media and the app activity Douyin answers to.
package com.bytedance.sdk.open.aweme.share;

import com.bytedance.sdk.open.aweme.base.MediaContent;
import com.bytedance.sdk.open.aweme.base.ShareParam;

public final class Share {
    private Share() {
    }

    public static class Request {
        public ShareParam shareParam;
        public MediaContent mMediaContent;
        public String callerLocalEntry;
    }
}
