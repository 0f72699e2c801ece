package com.oblatia.framework.ui.webview;

/**
 * Posted on the default EventBus when a page changes the follow state of a product
 * (/followStatus/changed): type 0 unfollowed, 1 followed, with the page's extra data.
 */
public class MyhFollowEvent {
    public final int type;
    public final int productId;
    public final boolean fromH5;
    public final String extraData;
    public final boolean fromSelf;

    public MyhFollowEvent(int type, int productId, boolean fromH5, String extraData, boolean fromSelf) {
        this.type = type;
        this.productId = productId;
        this.fromH5 = fromH5;
        this.extraData = extraData;
        this.fromSelf = fromSelf;
    }
}
