package com.oblatia.framework.share.sdk;

/**
 * A share's content read through ShareContent2's accessors, the base of the QQ share parameters.
 */
public class ShareContentWrapper extends ShareContent2 {
    public ShareContentWrapper(ShareContent base) {
        super(base);
    }
}
