// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves:
// the media of a share: an ImageObject, VideoObject or MixObject.
package com.bytedance.sdk.open.aweme.base;

public class MediaContent {
    public Object mMediaObject;
}
