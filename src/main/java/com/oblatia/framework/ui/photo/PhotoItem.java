/*
 * Holds the Uri of one picked or captured media item.
 */
package com.oblatia.framework.ui.photo;

import android.net.Uri;

public class PhotoItem {
    private Uri uri;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

}
