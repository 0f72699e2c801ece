/*
 * Opens the bottom action sheet for a mini-tool toolbar's more button, using the activity's more
 * entries and passing hasUriCall to show; MoreItemCallback reads this listener's fields when an
 * entry is chosen.
 */
package com.quavolix.android.react.ui;

import android.view.View;

import com.oblatia.framework.ui.gray.BottomActionSheet;

class MoreButtonListener implements View.OnClickListener {

    final ReactActivity activity;
    final boolean hasUriCall;
    final String uriCallAll;

    public MoreButtonListener(ReactActivity activity, boolean hasUriCall, String uriCallAll) {
        this.activity = activity;
        this.hasUriCall = hasUriCall;
        this.uriCallAll = uriCallAll;
    }

    @Override
    public void onClick(View v) {
        new BottomActionSheet(activity, new MoreItemCallback(MoreButtonListener.this), activity.miniTool.more).show(hasUriCall);
    }
}
