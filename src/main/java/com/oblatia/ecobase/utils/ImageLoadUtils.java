/*
 * Each public loader builds or adjusts an ImageLoadOptions and hands it to the six-argument
 * loadImage. That method writes the target width and height into the options and then chooses a
 * path by view type. Options start from getImageConfig, which only turns on looping; the other
 * overloads add a scale type, placeholder and error drawables, or corner radii before delegating.
 */
package com.oblatia.ecobase.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.oblatia.framework.ui.gray.DensityUtil;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loader.listener.LoadListener;
import com.quavolix.frescopainter.DraweeTarget;

/**
 * Loading the shop's images through the app's ImageLoader, at the size the view shows them.
 */
public class ImageLoadUtils {

    /** The options a url is loaded with: its animation when it is a gif. */
    public static ImageLoadOptions getImageConfig(String url) {
        ImageLoadOptions options = new ImageLoadOptions();
        // The match ignores case and can fall anywhere in the url, so "a.GIF?x=1" loops too. A
        // null url gives looping off.
        options.setLoopEnabled(url != null && url.toLowerCase().contains(".gif"));
        return options;
    }

    public static void loadImage(Context context, ImageView view, String url, int width, int height) {
        loadImage(context, view, url, getImageConfig(url), width, height);
    }

    public static void loadImage(Context context, ImageView view, String url, ImageView.ScaleType scaleType,
                                 int width, int height, int placeholderRes) {
        ImageLoadOptions options = getImageConfig(url);
        options.scaleType = scaleType;
        options.placeholderResId = placeholderRes;
        // The same resource serves as both the placeholder and the error image.
        options.errorResId = placeholderRes;
        loadImage(context, view, url, options, width, height);
    }

    public static void loadRoundImage(Context context, ImageView view, String url, ImageLoadOptions options,
                                      int width, int height, int radiusDp) {
        int radius = DensityUtil.dp2px(radiusDp);
        // radiusDp is converted to pixels once and used for all four corners; for example, 4 dp
        // becomes DensityUtil's pixel value for 4, repeated four times.
        options.cornerRadii = new int[]{radius, radius, radius, radius};
        loadImage(context, view, url, options, width, height);
    }

    /** radiusDp rounds the corners. */
    public static void display(Context context, ImageView view, String url, ImageView.ScaleType scaleType,
                               int width, int height, int radiusDp) {
        ImageLoadOptions options = getImageConfig(url);
        options.scaleType = scaleType;
        loadRoundImage(context, view, url, options, width, height, radiusDp);
    }

    /**
     * A Fresco view loads the url itself; a plain ImageView gets the decoded bitmap.
     */
    public static void loadImage(Context context, final ImageView view, String url, ImageLoadOptions options,
                                 int width, int height) {
        // A null context or view skips loading. The options are used after this check, so they
        // must not be null.
        if (context == null || view == null) {
            return;
        }
        options.width = width;
        options.height = height;
        if (view instanceof DraweeTarget) {
            // The Drawee path passes no listener, so the caller gets no success or failure
            // callback here.
            ImageLoader.getInstance().loadImage(context, (DraweeTarget) view, url, options, null);
            return;
        }
        ImageLoader.getInstance().loadBitmap(context, url, options, new LoadListener() {
            @Override
            public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... extra) {
                if (bitmap != null) {
                    // Posting to the view runs setImageBitmap on the UI thread, whatever thread
                    // delivers the callback. A null bitmap or a failure leaves the view as it was.
                    view.post(() -> view.setImageBitmap(bitmap));
                }
            }

            @Override
            public void onFail(String url, Object... extra) {
            }

            @Override
            public void onProgress(int current, int total) {
            }

            @Override
            public void onExtend(Object... extra) {
            }
        });
    }
}
