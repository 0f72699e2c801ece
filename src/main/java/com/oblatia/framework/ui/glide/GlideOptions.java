/*
 * Wraps Glide's RequestOptions so that every builder call returns this subclass, which keeps
 * chained calls typed as GlideOptions. The static "...Of" and "...Transform" factories each start
 * from a new instance and apply one setting through the instance methods further down. Six
 * no-argument factories build their instance on first call, store it in a static field and return
 * that same object afterwards; autoClone is applied last so callers who chain onto a shared
 * instance get a copy. Each instance override only calls the RequestOptions method and casts the
 * result, so all option handling stays in Glide.
 */
package com.oblatia.framework.ui.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.Nullable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Final subclass whose only state is the six static cached instances; every instance method
 * returns either this object or a Glide-made copy of it, both of runtime type GlideOptions, which
 * is what lets each cast below succeed.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
    /**
     * These six fields stay null until their matching factory runs; after that each holds one
     * shared, auto-cloning instance carrying a single fixed setting, and nothing in this class
     * sets them back to null.
     */
    private static GlideOptions centerCropTransform2;
    private static GlideOptions centerInsideTransform1;
    private static GlideOptions circleCropTransform3;
    private static GlideOptions fitCenterTransform0;
    private static GlideOptions noAnimation5;
    private static GlideOptions noTransformation4;

    @CheckResult
    @NonNull
    public static GlideOptions bitmapTransform(@android.support.annotation.NonNull Transformation<Bitmap> transformation) {
        // Not cached, because the result depends on the argument; each call builds a new instance
        // and applies the Bitmap transformation through the transform override near the end of the
        // class.
        return new GlideOptions().transform(transformation);
    }

    @CheckResult
    @NonNull
    public static GlideOptions centerCropTransform() {
        // First call builds and stores the instance; every later call returns that same object.
        // For example, two calls return one reference, and centerCropTransform().override(100)
        // works on a copy, so the stored instance keeps only its crop.
        if (centerCropTransform2 == null) {
            // centerCrop runs before autoClone so that the object stored in the field carries the
            // crop when it becomes locked; reversing the order would apply the crop to a copy
            // instead.
            centerCropTransform2 = new GlideOptions().centerCrop().autoClone();
        }
        return centerCropTransform2;
    }

    @CheckResult
    @NonNull
    public static GlideOptions centerInsideTransform() {
        // Same lazy pattern as centerCropTransform, holding a center-inside setting in its own
        // field.
        if (centerInsideTransform1 == null) {
            centerInsideTransform1 = new GlideOptions().centerInside().autoClone();
        }
        return centerInsideTransform1;
    }

    @CheckResult
    @NonNull
    public static GlideOptions circleCropTransform() {
        // Circle-crop variant of the shared lazy instance; the field is filled on the first call
        // only.
        if (circleCropTransform3 == null) {
            circleCropTransform3 = new GlideOptions().circleCrop().autoClone();
        }
        return circleCropTransform3;
    }

    @CheckResult
    @NonNull
    public static GlideOptions decodeTypeOf(@android.support.annotation.NonNull Class<?> decodeClass) {
        // Restricts decoding to the given resource class on a fresh, uncached instance.
        return new GlideOptions().decode(decodeClass);
    }

    @CheckResult
    @NonNull
    public static GlideOptions diskCacheStrategyOf(@android.support.annotation.NonNull DiskCacheStrategy cacheStrategy) {
        // Every call allocates a new instance, so repeated calls never share state the way the
        // cached factories do.
        return new GlideOptions().diskCacheStrategy(cacheStrategy);
    }

    @CheckResult
    @NonNull
    public static GlideOptions downsampleOf(@android.support.annotation.NonNull DownsampleStrategy downsampleStrategy) {
        return new GlideOptions().downsample(downsampleStrategy);
    }

    @CheckResult
    @NonNull
    public static GlideOptions encodeFormatOf(@android.support.annotation.NonNull Bitmap.CompressFormat compressFormat) {
        // The compress format controls how transformed bitmaps are encoded, and it works alongside
        // the quality set by encodeQualityOf.
        return new GlideOptions().encodeFormat(compressFormat);
    }

    @CheckResult
    @NonNull
    public static GlideOptions encodeQualityOf(@IntRange(from = 0, to = 100) int quality) {
        // The 0 to 100 range comes from an annotation that lint checks; this method adds no
        // runtime check of its own.
        return new GlideOptions().encodeQuality(quality);
    }

    @CheckResult
    @NonNull
    public static GlideOptions errorOf(@Nullable Drawable drawable) {
        // The drawable may be null; both errorOf overloads pass their argument straight to the
        // matching error instance method.
        return new GlideOptions().error(drawable);
    }

    @CheckResult
    @NonNull
    public static GlideOptions errorOf(@DrawableRes int resourceId) {
        // Takes a drawable resource id rather than a Drawable and otherwise matches the other
        // errorOf overload.
        return new GlideOptions().error(resourceId);
    }

    @CheckResult
    @NonNull
    public static GlideOptions fitCenterTransform() {
        // Fit-center counterpart of the cached factories; built once and locked through autoClone.
        if (fitCenterTransform0 == null) {
            fitCenterTransform0 = new GlideOptions().fitCenter().autoClone();
        }
        return fitCenterTransform0;
    }

    @CheckResult
    @NonNull
    public static GlideOptions formatOf(@android.support.annotation.NonNull DecodeFormat decodeFormat) {
        return new GlideOptions().format(decodeFormat);
    }

    @CheckResult
    @NonNull
    public static GlideOptions frameOf(@IntRange(from = 0) long frameTimeMicros) {
        // The argument is a time in microseconds, annotated as non-negative.
        return new GlideOptions().frame(frameTimeMicros);
    }

    @CheckResult
    @NonNull
    public static GlideOptions noAnimation() {
        if (noAnimation5 == null) {
            // dontAnimate runs before autoClone, so the shared object itself carries the
            // no-animation flag.
            noAnimation5 = new GlideOptions().dontAnimate().autoClone();
        }
        return noAnimation5;
    }

    @CheckResult
    @NonNull
    public static GlideOptions noTransformation() {
        if (noTransformation4 == null) {
            // Caches an instance with transformations turned off; the setting is in place before
            // autoClone locks it.
            noTransformation4 = new GlideOptions().dontTransform().autoClone();
        }
        return noTransformation4;
    }

    @CheckResult
    @NonNull
    public static <T> GlideOptions option(@android.support.annotation.NonNull Option<T> option,
            @android.support.annotation.NonNull T t) {
        // The value's type must match the Option's type parameter T, which the compiler enforces
        // at the call site.
        return new GlideOptions().set(option, t);
    }

    @CheckResult
    @NonNull
    public static GlideOptions overrideOf(@IntRange(from = 0) int size) {
        // A single size gives a square target, the same value for width and height.
        return new GlideOptions().override(size);
    }

    @CheckResult
    @NonNull
    public static GlideOptions overrideOf(@IntRange(from = 0) int width, @IntRange(from = 0) int height) {
        // Width and height are passed separately and may differ; both are annotated as
        // non-negative.
        return new GlideOptions().override(width, height);
    }

    @CheckResult
    @NonNull
    public static GlideOptions placeholderOf(@Nullable Drawable drawable) {
        // A null drawable is allowed here, so a caller can set an empty placeholder.
        return new GlideOptions().placeholder(drawable);
    }

    @CheckResult
    @NonNull
    public static GlideOptions placeholderOf(@DrawableRes int resourceId) {
        return new GlideOptions().placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    public static GlideOptions priorityOf(@android.support.annotation.NonNull Priority priority) {
        // Fresh instance with only a request priority set; no caching.
        return new GlideOptions().priority(priority);
    }

    @CheckResult
    @NonNull
    public static GlideOptions signatureOf(@android.support.annotation.NonNull Key key) {
        // The key is added as a signature, letting requests that differ only by this key be kept
        // apart in the caches.
        return new GlideOptions().signature(key);
    }

    @CheckResult
    @NonNull
    public static GlideOptions sizeMultiplierOf(@FloatRange(from = 0.0d, to = 1.0d) float sizeMultiplier) {
        // The multiplier is annotated to lie between 0.0 and 1.0; any range check comes from the
        // library, not from this class.
        return new GlideOptions().sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public static GlideOptions skipMemoryCacheOf(boolean skip) {
        // True skips the memory cache for requests using these options; false leaves the default
        // behaviour.
        return new GlideOptions().skipMemoryCache(skip);
    }

    @CheckResult
    @NonNull
    public static GlideOptions timeoutOf(@IntRange(from = 0) int timeoutMs) {
        // Timeout in milliseconds, annotated as non-negative.
        return new GlideOptions().timeout(timeoutMs);
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions apply(@android.support.annotation.NonNull BaseRequestOptions<?> baseOptions) {
        // Merges the settings of another options object into this one; the cast works because the
        // base method returns this object or a copy of it.
        return (GlideOptions) super.apply(baseOptions);
    }

    @Override
    @android.support.annotation.NonNull
    public GlideOptions autoClone() {
        // After this call the instance is locked and later builder calls act on a copy, which is
        // what makes the cached static instances shareable.
        return (GlideOptions) super.autoClone();
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions centerCrop() {
        // Each override from here on only narrows the return type; removing one would make chains
        // fall back to the RequestOptions type.
        return (GlideOptions) super.centerCrop();
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions centerInside() {
        return (GlideOptions) super.centerInside();
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions circleCrop() {
        return (GlideOptions) super.circleCrop();
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions decode(@android.support.annotation.NonNull Class<?> decodeClass) {
        return (GlideOptions) super.decode(decodeClass);
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions disallowHardwareConfig() {
        // Like every setter override, this forwards unchanged, so the effect and any lock check
        // belong to RequestOptions.
        return (GlideOptions) super.disallowHardwareConfig();
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions diskCacheStrategy(@android.support.annotation.NonNull DiskCacheStrategy cacheStrategy) {
        return (GlideOptions) super.diskCacheStrategy(cacheStrategy);
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions dontAnimate() {
        return (GlideOptions) super.dontAnimate();
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions dontTransform() {
        return (GlideOptions) super.dontTransform();
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions downsample(@android.support.annotation.NonNull DownsampleStrategy downsampleStrategy) {
        return (GlideOptions) super.downsample(downsampleStrategy);
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions encodeFormat(@android.support.annotation.NonNull Bitmap.CompressFormat compressFormat) {
        return (GlideOptions) super.encodeFormat(compressFormat);
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions encodeQuality(@IntRange(from = 0, to = 100) int quality) {
        return (GlideOptions) super.encodeQuality(quality);
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions fitCenter() {
        return (GlideOptions) super.fitCenter();
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions format(@android.support.annotation.NonNull DecodeFormat decodeFormat) {
        return (GlideOptions) super.format(decodeFormat);
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions frame(@IntRange(from = 0) long frameTimeMicros) {
        return (GlideOptions) super.frame(frameTimeMicros);
    }

    @Override
    @android.support.annotation.NonNull
    public GlideOptions lock() {
        // Locks the instance; unlike autoClone, lock alone does not make later calls work on a
        // copy.
        return (GlideOptions) super.lock();
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions onlyRetrieveFromCache(boolean flag) {
        // With true, requests using these options load only from caches and skip the source.
        return (GlideOptions) super.onlyRetrieveFromCache(flag);
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions optionalCenterCrop() {
        // The optional crop and fit variants apply their transformation only to resource classes
        // they support and leave others unchanged, where the plain variants above require support.
        return (GlideOptions) super.optionalCenterCrop();
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions optionalCenterInside() {
        return (GlideOptions) super.optionalCenterInside();
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions optionalCircleCrop() {
        return (GlideOptions) super.optionalCircleCrop();
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions optionalFitCenter() {
        return (GlideOptions) super.optionalFitCenter();
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions priority(@android.support.annotation.NonNull Priority priority) {
        return (GlideOptions) super.priority(priority);
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public <Y> GlideOptions set(@android.support.annotation.NonNull Option<Y> option, @android.support.annotation.NonNull Y value) {
        // Generic setter behind the static option factory; the value's type is tied to the
        // Option's type parameter Y.
        return (GlideOptions) super.set(option, value);
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions signature(@android.support.annotation.NonNull Key key) {
        return (GlideOptions) super.signature(key);
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions sizeMultiplier(@FloatRange(from = 0.0d, to = 1.0d) float sizeMultiplier) {
        return (GlideOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions skipMemoryCache(boolean skip) {
        return (GlideOptions) super.skipMemoryCache(skip);
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions theme(@Nullable Resources.Theme theme) {
        // Accepts a null theme, forwarding it unchanged to the base method.
        return (GlideOptions) super.theme(theme);
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions timeout(@IntRange(from = 0) int timeoutMs) {
        return (GlideOptions) super.timeout(timeoutMs);
    }

    @Override
    @Deprecated
    @SafeVarargs
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public final GlideOptions transforms(@android.support.annotation.NonNull Transformation<Bitmap>... transformations) {
        // Deprecated varargs form kept for callers of transforms; it forwards the array unchanged.
        // @SafeVarargs is only allowed on a final method here, which is why it is declared final.
        return (GlideOptions) super.transforms(transformations);
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions useAnimationPool(boolean flag) {
        // Flag forwarded as is; only the return type differs from the base method.
        return (GlideOptions) super.useAnimationPool(flag);
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @Override
    @android.support.annotation.CheckResult
    public GlideOptions clone() {
        // Object.clone keeps the runtime class, so the copy returned by the base method is a
        // GlideOptions and the cast holds.
        return (GlideOptions) super.clone();
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions error(@Nullable Drawable drawable) {
        // Drawable overload of error; the int overload further down takes a resource id instead.
        return (GlideOptions) super.error(drawable);
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions fallback(@Nullable Drawable drawable) {
        // Fallback drawable that Glide shows when the requested model is null, as opposed to
        // error, which it shows when a load fails.
        return (GlideOptions) super.fallback(drawable);
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions optionalTransform(@android.support.annotation.NonNull Transformation<Bitmap> transformation) {
        // Optional form of transform for Bitmap resources; resource types it does not cover are
        // left as they are.
        return (GlideOptions) super.optionalTransform(transformation);
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions override(int width, int height) {
        // Instance form used by overrideOf(width, height); unlike the static factory, this
        // signature has no range annotations.
        return (GlideOptions) super.override(width, height);
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions placeholder(@Nullable Drawable drawable) {
        return (GlideOptions) super.placeholder(drawable);
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions error(@DrawableRes int resourceId) {
        return (GlideOptions) super.error(resourceId);
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions fallback(@DrawableRes int resourceId) {
        return (GlideOptions) super.fallback(resourceId);
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public <Y> GlideOptions optionalTransform(@android.support.annotation.NonNull Class<Y> resourceClass,
            @android.support.annotation.NonNull Transformation<Y> transformation) {
        // Class-specific optional transformation, applied only when the decoded resource matches
        // resourceClass.
        return (GlideOptions) super.optionalTransform(resourceClass, transformation);
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions override(int size) {
        // Square override used by overrideOf(size); the same size goes to width and height.
        return (GlideOptions) super.override(size);
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions placeholder(@DrawableRes int resourceId) {
        return (GlideOptions) super.placeholder(resourceId);
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public GlideOptions transform(@android.support.annotation.NonNull Transformation<Bitmap> transformation) {
        // Single Bitmap transformation, also reached through the static bitmapTransform factory.
        return (GlideOptions) super.transform(transformation);
    }

    @Override
    @SafeVarargs
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public final GlideOptions transform(@android.support.annotation.NonNull Transformation<Bitmap>... transformations) {
        // Varargs form that combines several Bitmap transformations; final because @SafeVarargs is
        // only allowed on methods that cannot be overridden.
        return (GlideOptions) super.transform(transformations);
    }

    @Override
    @android.support.annotation.CheckResult
    @android.support.annotation.NonNull
    public <Y> GlideOptions transform(@android.support.annotation.NonNull Class<Y> resourceClass,
            @android.support.annotation.NonNull Transformation<Y> transformation) {
        // Transformation bound to one resource class; the type parameter Y ties the class and the
        // transformation together at compile time.
        return (GlideOptions) super.transform(resourceClass, transformation);
    }
}
