// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves:
// the Douyin API, under its short names: g whether mixed image and video shares are supported,
// h send a share request (true when Douyin took it).
package com.bytedance.sdk.open.douyin.e;

import com.bytedance.sdk.open.aweme.share.Share;

public interface a {
    boolean g();

    boolean h(Share.Request request);
}
