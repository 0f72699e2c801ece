/*
 * Turns one PainterOptions into Fresco settings on a PainterView in two stages: first the view's
 * hierarchy takes the display options, then an image request is built from the resource id or the
 * url and wrapped in a new controller that the view takes. Options left unset (null scale types,
 * zero placeholder, zero colour, no circle and radius 0) make no call, so the hierarchy keeps
 * whatever an earlier call on the same view set; only the fade duration is written every time.
 */
package com.quavolix.frescopainter;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.common.RotationOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 * Sets the view's hierarchy from the options (scale types, placeholder, fade, rounding,
 * background) and gives it a controller that loads the options' url or resource.
 */
class DefaultImagePainterDelegate implements ImagePainterDelegate {

    @Override
    public void applyConfig(PainterView view, PainterOptions options) {
        GenericDraweeHierarchy hierarchy = view.getHierarchy();
        // The actual scale type wins over the general one; when both are null the hierarchy's
        // scale type is not touched.
        if (options.getActualScaleType() != null || options.getScaleType() != null) {
            hierarchy.setActualImageScaleType(options.getActualScaleType() != null
                    ? options.getActualScaleType() : options.getScaleType());
        }
        if (options.getPlaceholderRes() != 0) {
            if (options.getPlaceholderScaleType() != null) {
                hierarchy.setPlaceholderImage(options.getPlaceholderRes(), options.getPlaceholderScaleType());
            } else {
                hierarchy.setPlaceholderImage(options.getPlaceholderRes());
            }
        }
        if (options.getBackgroundColor() != 0) {
            hierarchy.setBackgroundImage(new ColorDrawable(options.getBackgroundColor()));
        }
        hierarchy.setFadeDuration(options.getFadeDuration());
        // Circle crop takes precedence over a corner radius; with neither, no rounding call is
        // made and the hierarchy's current rounding stays.
        if (options.isCircleCrop()) {
            hierarchy.setRoundingParams(RoundingParams.asCircle());
        } else if (options.getCornerRadius() > 0) {
            hierarchy.setRoundingParams(RoundingParams.fromCornersRadius(options.getCornerRadius()));
        }

        // A nonzero resource id is loaded instead of the url even when both are set; an empty or
        // null url becomes Uri.EMPTY through FrescoHelper.toUri.
        Uri uri = options.getResId() != 0
                ? FrescoHelper.resourceUri(view.getContext(), options.getResId()) : FrescoHelper.toUri(options.getUrl());
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(uri)
                .setProgressiveRenderingEnabled(options.isProgressive());
        // Resizing needs both sides positive: width 200 with height 0 sets no resize options, and
        // the image decodes at full size.
        if (options.getWidth() > 0 && options.getHeight() > 0) {
            builder.setResizeOptions(new ResizeOptions(options.getWidth(), options.getHeight(), options.getMaxBitmapSize()));
        }
        if (options.getRotation() != 0) {
            builder.setRotationOptions(RotationOptions.forceRotation(options.getRotation()));
        }
        if (!options.isMemoryCache()) {
            builder.disableMemoryCache();
        }
        if (!options.getDiskCache()) {
            builder.disableDiskCache();
        }
        // Handing over the old controller lets Fresco reuse it for the new request instead of
        // building one from nothing.
        view.setController(Fresco.newDraweeControllerBuilder()
                .setImageRequest(builder.build())
                .setAutoPlayAnimations(options.isAutoPlay())
                .setOldController(view.getController())
                .build());
    }
}
