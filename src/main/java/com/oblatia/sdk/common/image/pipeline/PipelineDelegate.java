/*
 * Turns ImageLoadOptions into Fresco requests. Drawee loads normalise the source into a Uri, apply
 * the options to the view's hierarchy and the request builder, then set a controller whose
 * listener reports back. Bitmap loads go through FrescoPainter with an ImageTarget carrying the
 * cache and decoder options. Both paths share resizeOptions, and both report failures through
 * fail, which tells the caller's listener and then ImageLoader. The pause, resume and stop calls
 * act on the whole Fresco pipeline, shared by every caller.
 */
package com.oblatia.sdk.common.image.pipeline;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.FrescoPainterDraweeInterceptor;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.engine.ImageEngine;
import com.oblatia.sdk.common.image.loader.listener.LoadListener;
import com.quavolix.frescopainter.DraweeTarget;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.ImageCallback;
import com.quavolix.frescopainter.ImageTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * The loads behind ImageLoader: a url or resource into a drawee view (its hierarchy set from the
 * options), or a url into a bitmap. Outcomes go to the call's listener; failures also to
 * ImageLoader's failure listeners.
 */
public class PipelineDelegate extends ImageEngine {

    /**
     * Created lazily on first getInstance; the method is synchronized, so two threads asking at
     * once get the same instance.
     */
    private static PipelineDelegate instance;
    /**
     * Kept in the order added; addInterceptor skips an interceptor already present by equals.
     */
    private final List<FrescoPainterDraweeInterceptor> interceptors = new ArrayList<>();

    public static synchronized PipelineDelegate getInstance() {
        if (instance == null) {
            instance = new PipelineDelegate();
        }
        return instance;
    }

    public void addInterceptor(FrescoPainterDraweeInterceptor interceptor) {
        if (!interceptors.contains(interceptor)) {
            interceptors.add(interceptor);
        }
    }

    /**
     * The context and tag do not narrow this: every load in the Fresco pipeline is paused, and so
     * it is in stop and stopLegacy too.
     */
    public void pause(Context context, Object tag) {
        Fresco.getImagePipeline().pause();
    }

    public void resume(Context context, Object tag) {
        Fresco.getImagePipeline().resume();
    }

    public void stop(Context context, Object tag) {
        Fresco.getImagePipeline().pause();
    }

    public void stopLegacy(Context context, Object tag) {
        Fresco.getImagePipeline().pause();
    }

    public void loadImage(Context context, DraweeTarget view, String url, ImageLoadOptions options, LoadListener listener) {
        loadDraweeView(context, view, url, options, listener);
    }

    public void loadDraweeView(Context context, DraweeTarget view, String url, ImageLoadOptions options, LoadListener listener) {
        Uri uri = url.startsWith("/") ? Uri.parse("file://" + url) : Uri.parse(url);
        show(view, ImageRequestBuilder.newBuilderWithSource(uri), url, options, listener);
    }

    public void loadView(Context context, DraweeTarget view, int resource, ImageLoadOptions options, LoadListener listener) {
        // The resource id stands in as the url for the listener and failure reports; for example,
        // resource 42 is reported as "42".
        show(view, ImageRequestBuilder.newBuilderWithResourceId(resource), String.valueOf(resource), options, listener);
    }

    public void loadBitmap(String url, ImageLoadOptions options, final LoadListener listener) {
        FrescoPainter painter = FrescoPainter.getInstance();
        // Without a FrescoPainter instance the load fails at once through fail, so the ImageLoader
        // failure listeners also hear of it.
        if (painter == null) {
            fail(url, "FrescoPainter not initialized", listener);
            return;
        }
        // The cache flags and decoder travel on the target here, whereas drawee loads set the same
        // options on the request builder.
        ImageTarget target = new ImageTarget();
        target.setSkipMemoryCache(options.skipMemoryCache);
        target.setCacheEnabled(options.diskCacheEnabled);
        target.setDecoder(options.getDecoder());
        painter.loadImage(url, target, resizeOptions(options), new ImageCallback() {
            @Override
            public void onSuccess(String imageUrl, Bitmap bitmap) {
                if (listener != null) {
                    // No view is involved, so the listener gets null for the view and the decoded
                    // bitmap, with no extras.
                    listener.onSuccess(null, bitmap, imageUrl);
                }
            }

            @Override
            public void onFailure(String imageUrl, Throwable throwable) {
                fail(imageUrl, throwable != null ? throwable.getMessage() : "", listener);
            }

            @Override
            public void onProgress(String imageUrl, int progress, int total) {
                if (listener != null) {
                    listener.onProgress(progress, total);
                }
            }
        });
    }

    /**
     * The listener is optional, but ImageLoader is notified of every failure either way.
     */
    private static void fail(String url, String reason, LoadListener listener) {
        if (listener != null) {
            listener.onFail(url, reason);
        }
        ImageLoader.getInstance().notifyFailure(url, reason);
    }

    private static ResizeOptions resizeOptions(ImageLoadOptions options) {
        // Explicit width and height win over the resize sizes; for example, width 0, resizeWidth
        // 200 and height 100 give 200 by 100. If either side ends up zero or below, null is
        // returned and the image is not resized.
        int width = options.width > 0 ? options.width : options.resizeWidth;
        int height = options.height > 0 ? options.height : options.resizeHeight;
        if (width <= 0 || height <= 0) {
            return null;
        }
        // A positive maxDecodeSize is passed as the third ResizeOptions argument; otherwise the
        // two-argument form is used.
        return options.maxDecodeSize > 0 ? new ResizeOptions(width, height, options.maxDecodeSize) : new ResizeOptions(width, height);
    }

    private void show(final DraweeTarget view, ImageRequestBuilder builder, final String url,
                      ImageLoadOptions options, final LoadListener listener) {
        // The hierarchy is set up before the new controller is attached, so the placeholder and
        // rounding are already in place when loading starts.
        applyHierarchy(view.getHierarchy(), options);
        // The first non-zero value among backgroundRes, placeholderBgColor and errorBgColor is
        // used, and whichever it is goes to ContextCompat.getDrawable as a drawable resource id.
        int background = options.backgroundRes != 0 ? options.backgroundRes
                : options.placeholderBgColor != 0 ? options.placeholderBgColor : options.errorBgColor;
        if (background != 0) {
            view.getHierarchy().setBackgroundImage(android.support.v4.content.ContextCompat.getDrawable(view.getContext(), background));
        }
        // Rotation follows the image's orientation data only when autoRotate is set; otherwise
        // rotation is turned off.
        builder.setResizeOptions(resizeOptions(options))
                .setProgressiveRenderingEnabled(options.isProgressiveEnabled())
                .setRotationOptions(options.autoRotate ? RotationOptions.autoRotate() : RotationOptions.disableRotation());
        if (options.skipMemoryCache) {
            builder.disableMemoryCache();
        }
        if (!options.diskCacheEnabled) {
            builder.disableDiskCache();
        }
        if (options.getDecoder() != null) {
            builder.setImageDecodeOptions(ImageDecodeOptions.newBuilder().setCustomImageDecoder(options.getDecoder()).build());
        }
        // Passing the view's current controller lets Fresco reuse it for the new request instead
        // of building one from nothing.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(builder.build())
                .setAutoPlayAnimations(options.isLoopEnabled())
                .setTapToRetryEnabled(options.retryEnabled)
                .setOldController(view.getController())
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo info, Animatable animatable) {
                        if (listener != null) {
                            // The drawee keeps the image, so the bitmap is null; the extras are
                            // the final image's width and height, or 0 and 0 when there is no
                            // info.
                            listener.onSuccess(view, null, url, info != null ? info.getWidth() : 0, info != null ? info.getHeight() : 0);
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        fail(url, throwable != null ? throwable.getMessage() : "", listener);
                    }
                })
                .build());
    }

    /**
     * This writes back into options: an empty placeholderResId is filled from placeholder, then
     * from placeholderColor, and an empty errorResId from failureHolder. The same options object
     * passed again keeps those filled values.
     */
    private static void applyHierarchy(GenericDraweeHierarchy hierarchy, ImageLoadOptions options) {
        if (options.placeholderResId == 0) {
            options.placeholderResId = options.placeholder;
        }
        if (options.placeholderResId == 0) {
            options.placeholderResId = options.placeholderColor;
        }
        if (options.errorResId == 0) {
            options.errorResId = options.failureHolder;
        }
        if (options.placeholderResId != 0) {
            ScalingUtils.ScaleType placeholderScale = scaleType(options.placeholderScaleType);
            // A placeholder with no scale type, or a null one, is drawn CENTER_INSIDE.
            hierarchy.setPlaceholderImage(options.placeholderResId,
                    placeholderScale != null ? placeholderScale : ScalingUtils.ScaleType.CENTER_INSIDE);
        }
        if (options.errorResId != 0) {
            hierarchy.setFailureImage(options.errorResId);
        }
        if (options.retryHolder != 0) {
            hierarchy.setRetryImage(options.retryHolder);
        }
        ScalingUtils.ScaleType scale = scaleType(options.scaleType);
        if (scale != null) {
            hierarchy.setActualImageScaleType(scale);
        }
        // Fade-in is 300 ms when enabled and 0 when it is off.
        hierarchy.setFadeDuration(options.fadeEnabled ? 300 : 0);
        // circleCrop takes precedence over cornerRadii, which is used only with exactly four
        // entries. Otherwise rounding is cleared, so a reused view does not keep rounding from an
        // earlier load.
        if (options.circleCrop) {
            hierarchy.setRoundingParams(RoundingParams.asCircle());
        } else if (options.cornerRadii != null && options.cornerRadii.length == 4) {
            int[] r = options.cornerRadii;
            hierarchy.setRoundingParams(RoundingParams.fromCornersRadii(r[0], r[1], r[2], r[3]));
        } else {
            hierarchy.setRoundingParams(null);
        }
    }

    /**
     * A null type maps to null, so callers keep their default; any type without its own case, such
     * as FIT_CENTER or MATRIX, maps to FIT_CENTER.
     */
    private static ScalingUtils.ScaleType scaleType(ImageView.ScaleType type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case CENTER:
                return ScalingUtils.ScaleType.CENTER;
            case CENTER_CROP:
                return ScalingUtils.ScaleType.CENTER_CROP;
            case CENTER_INSIDE:
                return ScalingUtils.ScaleType.CENTER_INSIDE;
            case FIT_START:
                return ScalingUtils.ScaleType.FIT_START;
            case FIT_END:
                return ScalingUtils.ScaleType.FIT_END;
            case FIT_XY:
                return ScalingUtils.ScaleType.FIT_XY;
            default:
                return ScalingUtils.ScaleType.FIT_CENTER;
        }
    }
}
