package com.oblatia.framework.share;

import com.oblatia.framework.share.data.BaseShareInfo;

/**
 * Asked when an item of a share sheet is picked: it may change the share info for that item (or
 * run the item's page action) and returns the info to share; null stops the share. The sheets ask
 * it under the names updateShareInfo and prepareShareInfo.
 */
public interface ShareDelegate {
    BaseShareInfo beforeShare(ShareType type, BaseShareInfo shareInfo);

    default BaseShareInfo updateShareInfo(ShareType type, BaseShareInfo shareInfo) {
        return beforeShare(type, shareInfo);
    }

    default BaseShareInfo prepareShareInfo(ShareType type, BaseShareInfo shareInfo) {
        return beforeShare(type, shareInfo);
    }
}
