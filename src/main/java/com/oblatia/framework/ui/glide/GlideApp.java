/*
 * Static facade over Glide in which every method forwards to Glide's method of the same name. The
 * with overloads cast the returned request manager to GlideRequests. The cast succeeds only when
 * Glide hands back a GlideRequests instance; otherwise each with call throws ClassCastException.
 */
package com.oblatia.framework.ui.glide;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

public final class GlideApp {

    /**
     * Private so the class is used only through its static methods.
     */
    private GlideApp() {
    }

    @NonNull
    public static Glide get(@NonNull Context context) {
        return Glide.get(context);
    }

    /**
     * Discards the Glide singleton so tests can start again from a fresh instance.
     */
    @VisibleForTesting
    public static void tearDown() {
        Glide.tearDown();
    }

    /**
     * Null is returned when no cache directory is available on the device.
     */
    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getPhotoCacheDir(@NonNull Context context, @NonNull String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    @VisibleForTesting
    public static void init(@NonNull Context context, @NonNull GlideBuilder builder) {
        Glide.init(context, builder);
    }

    @Deprecated
    @VisibleForTesting
    public static void init(Glide glide) {
        Glide.init(glide);
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // Glide ties the requests' lifecycle to what the context resolves to, such as an activity
        // or the application.
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @Deprecated
    @NonNull
    public static GlideRequests with(@NonNull android.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests with(@NonNull android.support.v4.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        // Glide looks up the fragment or activity holding the view to decide how long requests
        // stay active.
        return (GlideRequests) Glide.with(view);
    }
}
