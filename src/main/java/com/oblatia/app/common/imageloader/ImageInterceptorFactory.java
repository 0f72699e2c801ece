package com.oblatia.app.common.imageloader;

import android.content.Context;
import android.net.Uri;

import com.oblatia.framework.http.HostRegistry;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.UrlResolver;

/**
 * Builds the app's image URL interceptor: an image of the app's own (OSS) hosts is asked at the
 * width the view wants (capped at the screen width) through the "x-oss-process=image/resize"
 * parameter; other URLs, and URLs that already carry a process parameter, stay as they are.
 */
public class ImageInterceptorFactory {
    private static final ImageInterceptorFactory INSTANCE = new ImageInterceptorFactory();
    private Context context;

    public static ImageInterceptorFactory getInstance() {
        return INSTANCE;
    }

    public ImageInterceptorFactory with(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    public UrlResolver create() {
        final int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        return new UrlResolver() {
            @Override
            public String resolveUrl(String sourceUrl, ImageLoadOptions options) {
                int width = options == null ? 0 : options.width;
                if (width <= 0 || sourceUrl == null || !sourceUrl.startsWith("http")
                        || sourceUrl.contains("x-oss-process=") || !HostRegistry.getInstance().isOwnHost(sourceUrl)) {
                    return sourceUrl;
                }
                if (screenWidth > 0) {
                    width = Math.min(width, screenWidth);
                }
                return Uri.parse(sourceUrl).buildUpon()
                        .appendQueryParameter("x-oss-process", "image/resize,w_" + width).build().toString();
            }
        };
    }
}
