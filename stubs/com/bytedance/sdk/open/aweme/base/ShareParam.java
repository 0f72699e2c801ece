// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves:
// a share's text part.
package com.bytedance.sdk.open.aweme.base;

public class ShareParam {
    public TitleObject titleObject;
}
