/*
 * Base class of optional load hooks, each of which returns false unless overridden. A subclass
 * overrides only the load paths it wants to take over. The hooks differ in whether they receive an
 * ImageEngine, a target view, a url string or a resource id.
 */
package com.oblatia.sdk.common.image;

import android.content.Context;

import com.quavolix.frescopainter.IFrescoImageView;
import com.oblatia.sdk.common.image.engine.ImageEngine;
import com.oblatia.sdk.common.image.loader.listener.LoadListener;

public abstract class ImageLoadCallback {

    public boolean handleViewLoad(ImageEngine imageEngine, Context context, IFrescoImageView view, String url,
                                  ImageLoadOptions options, LoadListener listener) {
        return false;
    }

    /**
     * Takes the same arguments as handleViewLoad and can be overridden independently of it.
     */
    public boolean handleViewLoadAlt(ImageEngine imageEngine, Context context, IFrescoImageView view, String url,
                                     ImageLoadOptions options, LoadListener listener) {
        return false;
    }

    /**
     * Receives a resource id but no view, unlike handleLoad.
     */
    public boolean handleResourceLoad(Context context, int resourceId, ImageLoadOptions options,
                                      LoadListener listener) {
        return false;
    }

    /**
     * Deprecated variant of handleViewLoad that receives no ImageEngine.
     */
    @Deprecated
    public boolean handleUrlLoad(Context context, IFrescoImageView view, String url, ImageLoadOptions options,
                                        LoadListener listener) {
        return false;
    }

    /**
     * Receives a url but no target view.
     */
    public boolean handleStringLoad(ImageEngine imageEngine, Context context, String url, ImageLoadOptions options,
                                           LoadListener listener) {
        return false;
    }

    public boolean handleLoad(Context context, IFrescoImageView view, int resourceId, ImageLoadOptions options,
                                     LoadListener listener) {
        return false;
    }

    @Deprecated
    public boolean handleUrlLoadFallback(Context context, IFrescoImageView view, String url, ImageLoadOptions options,
                                                LoadListener listener) {
        return false;
    }
}
