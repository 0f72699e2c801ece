/*
 * Supplies a request manager that hands out GlideRequest builders instead of plain RequestBuilder
 * ones, so chained calls keep the subclass type from the first call. The as(...) override is the
 * only place here that constructs a builder. The other creators (asBitmap, asDrawable, asGif,
 * asFile, load and download) call the superclass and cast, so their casts hold only while the
 * superclass builds through as(). Default options given to the manager pass through
 * setRequestOptions, which wraps them in GlideOptions. The default-option and listener methods
 * return this manager, so calls can be chained.
 */
package com.oblatia.framework.ui.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

public class GlideRequests extends RequestManager {

    /**
     * The lifecycle and tree node let the superclass start, pause and clear this manager's
     * requests together with its owning component.
     */
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                         @NonNull RequestManagerTreeNode requestManagerTreeNode, @NonNull Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // Options that are already GlideOptions are stored as given. Any other RequestOptions are
        // applied onto a fresh GlideOptions first, so requests receive their defaults from that
        // type.
        if (toSet instanceof GlideOptions) {
            super.setRequestOptions(toSet);
        } else {
            super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }

    @NonNull
    @CheckResult
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        // Creates the subclass builder directly. The casts in the other creators would fail with
        // ClassCastException if this returned any other class.
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @NonNull
    @android.support.annotation.CheckResult
    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @NonNull
    @android.support.annotation.CheckResult
    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    @NonNull
    @android.support.annotation.CheckResult
    @Override
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @NonNull
    @android.support.annotation.CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        // load(...) on the manager gives a Drawable request. For another output type, call
        // asBitmap() or as(...) first, then load(...) on the result.
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @NonNull
    @android.support.annotation.CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @NonNull
    @android.support.annotation.CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @NonNull
    @android.support.annotation.CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @NonNull
    @android.support.annotation.CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @NonNull
    @android.support.annotation.CheckResult
    @Override
    public GlideRequest<Drawable> load(
            @RawRes @DrawableRes @Nullable Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @android.support.annotation.CheckResult
    @Override
    @Deprecated
    public GlideRequest<Drawable> load(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    @NonNull
    @android.support.annotation.CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @NonNull
    @android.support.annotation.CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @NonNull
    @android.support.annotation.CheckResult
    @Override
    public GlideRequest<File> download(@Nullable Object model) {
        // Returns a File request for model, so the data is fetched and kept as a file instead of
        // being decoded.
        return (GlideRequest<File>) super.download(model);
    }

    @NonNull
    @android.support.annotation.CheckResult
    @Override
    public GlideRequest<File> downloadOnly() {
        // Like download(model), but with no model set yet; a later load(...) on the result
        // supplies it.
        return (GlideRequest<File>) super.downloadOnly();
    }

    @NonNull
    @android.support.annotation.CheckResult
    @Override
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public GlideRequests addDefaultRequestListener(RequestListener<Object> listener) {
        // The listener applies to each request this manager starts afterwards, in addition to any
        // per-request listeners.
        return (GlideRequests) super.addDefaultRequestListener(listener);
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public synchronized GlideRequests setDefaultRequestOptions(@NonNull RequestOptions toSet) {
        // Replaces the current defaults outright, whereas applyDefaultRequestOptions below merges
        // toAdd into them. Both lock this manager, so they do not interleave.
        return (GlideRequests) super.setDefaultRequestOptions(toSet);
    }

    @NonNull
    @Override
    public synchronized GlideRequests applyDefaultRequestOptions(
            @androidx.annotation.NonNull RequestOptions toAdd) {
        return (GlideRequests) super.applyDefaultRequestOptions(toAdd);
    }
}
