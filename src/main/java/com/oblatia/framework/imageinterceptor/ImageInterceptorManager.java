package com.oblatia.framework.imageinterceptor;

/**
 * Holds the interceptor the app installs for image requests.
 */
public class ImageInterceptorManager {
    private static final ImageInterceptorManager INSTANCE = new ImageInterceptorManager();
    private volatile Object interceptor;

    public static ImageInterceptorManager getInstance() {
        return INSTANCE;
    }

    public void setInterceptor(Object interceptor) {
        this.interceptor = interceptor;
    }
}
