/*
 * Passes a page's picture-preview request to the one listener the host app registers on the shared
 * instance; with none set, the request is only logged and dropped.
 */
package com.oblatia.framework.ui.webview.impl;

import android.content.Context;

import com.oblatia.sdk.core.LogUtils;

import java.util.ArrayList;

/**
 * Shows the pictures a page asks to preview (/gallery) through the preview screen the host app
 * sets (its OnPreviewListener).
 */
public class PhotoPreviewController {
    private static final PhotoPreviewController INSTANCE = new PhotoPreviewController();
    /**
     * Holds one listener at a time: each setOnPreviewListener call replaces the last, and null
     * removes it.
     */
    private OnPreviewListener onPreviewListener;

    public interface OnPreviewListener {
        void onIntercept(Context context, int position, ArrayList<String> imgArray);
    }

    public static PhotoPreviewController getInstance() {
        return INSTANCE;
    }

    public void setOnPreviewListener(OnPreviewListener onPreviewListener) {
        this.onPreviewListener = onPreviewListener;
    }

    /**
     * The position and the list go to the listener unchanged; nothing here checks that position
     * lies inside the list.
     */
    public void handlePreview(Context context, int position, ArrayList<String> images) {
        if (onPreviewListener == null) {
            LogUtils.w("PhotoPreviewController", "no preview screen set");
            return;
        }
        onPreviewListener.onIntercept(context, position, images);
    }
}
