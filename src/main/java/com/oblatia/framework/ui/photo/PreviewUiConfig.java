package com.oblatia.framework.ui.photo;

import android.text.TextUtils;
import android.view.View;

import com.oblatia.framework.ui.photo.model.PreviewItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What an image preview shows and how: its items, the first position, the bars and buttons, and
 * the on-screen rectangle it opens from.
 */
public class PreviewUiConfig {
    public List<PreviewItem> items = new ArrayList<>();
    public int position;
    public int mode;
    public int type;
    public boolean showIndex;
    public boolean showDelete;
    public boolean showBottomBar;
    public boolean enableDragClose;
    public boolean enableTransition;
    public boolean disableFinishAnim;
    public PreviewImageActivity.DeleteListener deleteListener;
    public View sourceView;
    public View transitionView;
    public View anchorView;
    public int left;
    public int top;
    public int width;
    public int height;
    public int initTransY;

    /**
     * Fills each item's originalUrl (from url, else path) and displayUrl (from thumbnailUrl, else
     * originalUrl) where they are empty.
     */
    public PreviewUiConfig(List<PreviewItem> items, int position) {
        if (items != null) {
            for (PreviewItem item : items) {
                if (TextUtils.isEmpty(item.originalUrl)) {
                    item.originalUrl = !TextUtils.isEmpty(item.url) ? item.url : item.path;
                }
                if (TextUtils.isEmpty(item.displayUrl)) {
                    item.displayUrl = !TextUtils.isEmpty(item.thumbnailUrl) ? item.thumbnailUrl : item.originalUrl;
                }
                this.items.add(item);
            }
        }
        this.position = position;
    }

    public static PreviewUiConfig create(List<String> urls) {
        List<PreviewItem> items = new ArrayList<>();
        if (urls != null) {
            for (String url : urls) {
                PreviewItem item = new PreviewItem();
                item.url = url;
                items.add(item);
            }
        }
        return new PreviewUiConfig(items, 0);
    }
}
