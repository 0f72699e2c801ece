/*
 * Handles a chosen action-sheet entry. When a uri-call-all value exists, the index just past the
 * more entries records the tools id and creates a shortcut to that URI, titled with the tool's
 * title and icon; every other index goes to the React view as an onMiniToolMoreDidSelected event.
 */
package com.quavolix.android.react.ui;

import android.text.TextUtils;

import com.facebook.react.bridge.WritableNativeMap;
import com.oblatia.framework.ui.gray.BottomActionSheet;

class MoreItemCallback implements BottomActionSheet.BottomActionListener {

    final MoreButtonListener buttonListener;

    MoreItemCallback(MoreButtonListener listener) {
        buttonListener = listener;
    }

    @Override
    public void doBottomActionByIndex(int which) {
        // Example: with more = [a, b, c], index 3 makes the shortcut and 0 to 2 go to React; with
        // more null or empty, index 0 makes it.
        if (buttonListener.hasUriCall && ((buttonListener.activity.miniTool.more != null && buttonListener.activity.miniTool.more.size() == which) || ((buttonListener.activity.miniTool.more == null || buttonListener.activity.miniTool.more.size() == 0) && which == 0))) {
            // Recorded as "-1" when the activity has no tools id.
            String toolsId = "-1";
            try {
                if (buttonListener.activity.mToolsId != null) {
                    toolsId = "" + buttonListener.activity.mToolsId;
                }
            } catch (Exception e) {
            }
            BottomActionSheet.recordToolsId(toolsId);
            String toolTitle;
            // The topBar tool title wins; mUiTitle is the fallback.
            if (TextUtils.isEmpty(buttonListener.activity.miniTool.topBar.toolTitle)) {
                toolTitle = buttonListener.activity.mUiTitle;
            } else {
                toolTitle = buttonListener.activity.miniTool.topBar.toolTitle;
            }
            if (!TextUtils.isEmpty(toolTitle)) {
                BottomActionSheet.createShortcut(buttonListener.activity, buttonListener.uriCallAll, "tools_id_" + buttonListener.activity.mUiTitle, buttonListener.activity.miniTool.topBar.shortcutIcon, toolTitle);
            } else {
                // With no title at all, the id takes the current time and a fixed default label.
                BottomActionSheet.createShortcut(buttonListener.activity, buttonListener.uriCallAll, "tools_id_" + System.currentTimeMillis(), buttonListener.activity.miniTool.topBar.shortcutIcon, "小工具");
            }
        } else {
            // The choice is dropped while the fragment or its React view does not exist yet.
            if (buttonListener.activity.reactFragment != null && buttonListener.activity.reactFragment.mReactView != null) {
                WritableNativeMap params = new WritableNativeMap();
                params.putInt("index", which);
                buttonListener.activity.reactFragment.mReactView.sendEvent("onMiniToolMoreDidSelected", params);
            }
        }
    }
}
