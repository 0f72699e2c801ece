/*
 * Base class for Glide setup hooks: option and component hooks do nothing by default, and only
 * manifest parsing is enabled unless a subclass overrides the flags.
 */
package com.oblatia.framework.ui.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

public abstract class AppGlideModuleCallback {
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {

    }

    public boolean isManifestParsingEnabled() {
        return true;
    }

    public boolean isUserCustomManifestParsingEnabled() {
        return false;
    }

    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {

    }
}
