/*
 * Click handler for one share item; it starts shareWithType with the clicked view unless one of
 * the two checks below stops the click.
 */
package com.oblatia.share;

import android.view.View;

import com.oblatia.framework.share.ShareType;

class ShareItemClickListener implements View.OnClickListener {
    final ShareCardDialog dialog;
    final ShareType shareType;

    ShareItemClickListener(ShareCardDialog dialog, ShareType shareType) {
        this.dialog = dialog;
        this.shareType = shareType;
    }

    @Override
    public void onClick(final View v) {
        if ("003".equals(dialog.sourceCode) && ShareCardDialog.isOperationDisabled("forum_share")) {
            return;
        }
        // The filter is asked only while saving to the gallery is on. A true result ends the
        // click, and the filter can resume the share later through ShareItemCallback.
        if (dialog.actionFilter != null && dialog.isSaveToGallery()) {
            if (dialog.actionFilter.filter(new ShareItemCallback(this, v))) {
                return;
            }
        }
        dialog.shareWithType(v, shareType);
    }
}
