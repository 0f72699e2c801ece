// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves:
// a share's title and short title.
package com.bytedance.sdk.open.aweme.base;

public class TitleObject {
    public String title;
    public String shortTitle;
}
