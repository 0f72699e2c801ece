/*
 * A held share step handed to an ActionFilter; proceed starts the same share the click would have
 * started, with the clicked view, so that view's tag picks the target.
 */
package com.oblatia.share;

import android.view.View;

class ShareItemCallback implements ShareCardDialog.ShareCallback {

    final ShareItemClickListener clickListener;
    final View view;

    ShareItemCallback(ShareItemClickListener clickListener, View view) {
        this.clickListener = clickListener;
        this.view = view;
    }

    @Override
    public void proceed() {
        clickListener.dialog.shareWithType(view, clickListener.shareType);
    }
}
