package com.oblatia.app.common.imageloader;

import static org.junit.Assert.assertEquals;

import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The image URL interceptor as the app's start installs it: the loader asks own-host images at the view's width. */
@RunWith(RobolectricTestRunner.class)
public class ImageInterceptorFactoryTest {

    @Test
    public void loaderResizesOwnHostImagesOnly() {
        ImageLoadOptions options = new ImageLoadOptions();
        options.width = 200;
        ImageLoader loader = ImageLoader.getInstance();

        assertEquals("https://img.app.example/a.jpg?x-oss-process=image%2Fresize%2Cw_200",
                loader.transformUrl("https://img.app.example/a.jpg", options));
        // Foreign hosts and URLs that already carry a process parameter stay as they are.
        assertEquals("https://other.test/a.jpg", loader.transformUrl("https://other.test/a.jpg", options));
        String processed = "https://img.app.example/a.jpg?x-oss-process=image/resize,w_80";
        assertEquals(processed, loader.transformUrl(processed, options));
        // Without a width the URL is left alone.
        assertEquals("https://img.app.example/a.jpg", loader.transformUrl("https://img.app.example/a.jpg", new ImageLoadOptions()));
    }
}
