/*
 * Forwards a file to PhotoManager.addToGallery and returns the Uri that call gives back, adding no
 * logic of its own.
 */
package com.oblatia.framework.ui.photo.util;

import android.content.Context;
import android.net.Uri;

import com.oblatia.framework.ui.photo.manager.PhotoManager;

import java.io.File;

/**
 * The web bridge's name for PhotoManager.addToGallery.
 */
public class PhotoAlbumUtil {

    public static Uri saveToAlbum(Context context, File file) {
        return PhotoManager.addToGallery(context, file);
    }
}
