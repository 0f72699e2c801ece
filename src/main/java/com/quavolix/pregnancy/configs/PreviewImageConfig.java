package com.quavolix.pregnancy.configs;

import java.io.Serializable;

/**
 * Options of the image preview's bars: the page indicator, a confirm step before deleting, and
 * how many images were already chosen outside the preview.
 */
public class PreviewImageConfig implements Serializable {
    public boolean showIndicator;
    public boolean showDeleteConfirmDialog;
    public int outOfImageSize;

    public PreviewImageConfig(boolean showIndicator, boolean showDeleteConfirmDialog) {
        this.showIndicator = showIndicator;
        this.showDeleteConfirmDialog = showDeleteConfirmDialog;
    }
}
