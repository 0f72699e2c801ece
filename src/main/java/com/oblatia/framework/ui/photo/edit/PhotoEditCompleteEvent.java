package com.oblatia.framework.ui.photo.edit;

/**
 * An edited copy of the photo at url was written to editPath.
 */
public class PhotoEditCompleteEvent {
    public final String url;
    public final String editPath;

    public PhotoEditCompleteEvent(String url, String editPath) {
        this.url = url;
        this.editPath = editPath;
    }
}
