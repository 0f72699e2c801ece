// Stand-in for the Douyin open SDK (com.bytedance.sdk.open), which no registry serves:
// media paths (content Uris) of a share.
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;

public class ImageObject {
    public ArrayList<String> mImagePaths;
}
