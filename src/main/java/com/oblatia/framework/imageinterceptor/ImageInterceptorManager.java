package com.oblatia.framework.imageinterceptor;

import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.UrlResolver;

/**
 * Holds the interceptor the app installs for image requests and hands it to the image loader,
 * which resolves every image URL through it.
 */
public class ImageInterceptorManager {
    private static final ImageInterceptorManager INSTANCE = new ImageInterceptorManager();

    public static ImageInterceptorManager getInstance() {
        return INSTANCE;
    }

    public void setInterceptor(UrlResolver interceptor) {
        ImageLoader.getInstance().setUrlTransformer(interceptor);
    }
}
