/*
 * Checks ImageLoader's handling that comes before the image engine. An empty url fails both to the
 * call's listener and to listeners added with addFailureListener. A hook set with setHook receives
 * the url after the width transformer has changed it, and can take the load over. loadImage with
 * ImageHelper's options puts a placeholder into a LoaderImageView's hierarchy. The loader is a
 * singleton, so each test removes the listener or hook it added.
 */
package com.oblatia.sdk.common.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.oblatia.helper.ImageHelper;
import com.oblatia.sdk.common.image.loader.listener.LoadListener;
import com.oblatia.sdk.common.image.engine.ImageEngine;

import java.util.ArrayList;
import java.util.List;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The image loader's rules before Fresco: failures reach the call and the failure listeners, and a
 * hook sees the transformed url. (Fresco's decoders need native memory and bitmap reuse that a JVM
 * host lacks, so the Fresco fetch itself is not run here.)
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    /**
     * Records each failure as "url:first extra" and keeps the last success bitmap; progress and
     * extend calls are ignored.
     */
    static class Recorder implements LoadListener {
        final List<String> failures = new ArrayList<>();
        Bitmap bitmap;

        @Override
        public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... extra) {
            this.bitmap = bitmap;
        }

        @Override
        public void onFail(String url, Object... extra) {
            // A failure with an empty url and no extras is recorded as ":".
            failures.add(url + ":" + (extra.length > 0 ? extra[0] : ""));
        }

        @Override
        public void onProgress(int current, int total) {
        }

        @Override
        public void onExtend(Object... extra) {
        }
    }

    @Test
    public void emptyUrlFailsToTheCallAndToTheFailureListeners() {
        Recorder call = new Recorder();
        Recorder global = new Recorder();
        ImageLoader.getInstance().addFailureListener(global);
        ImageLoader.getInstance().loadBitmap(RuntimeEnvironment.getApplication(), "", new ImageLoadOptions(), call);
        // Removed straight after the load because the listener list belongs to the singleton and
        // would otherwise see other tests' failures.
        ImageLoader.getInstance().removeFailureListener(global);
        // The call's listener gets the empty url with no extras, while the failure listener also
        // gets a reason string as its first extra.
        assertEquals("[:]", call.failures.toString());
        assertEquals("[:imageUrl为空]", global.failures.toString());
    }

    @Test
    public void hookSeesTheTransformedUrlAndTakesTheLoadOver() {
        final List<String> seen = new ArrayList<>();
        ImageLoader loader = ImageLoader.getInstance();
        loader.setHook(new ImageLoadCallback() {
            @Override
            public boolean handleStringLoad(ImageEngine pipeline, android.content.Context context, String url,
                                            ImageLoadOptions options, LoadListener listener) {
                seen.add(url);
                // Returning true claims the load, so the loader goes no further and no failure
                // reaches the call's listener.
                return true;
            }
        });
        ImageLoadOptions options = new ImageLoadOptions();
        options.width = 80;
        Recorder call = new Recorder();
        // the start's transformer (ImageInterceptorFactory) asks the app's own host for the width
        loader.loadBitmap(RuntimeEnvironment.getApplication(), "https://img.app.example/x.jpg", options, call);
        // Unset so that later loads on the singleton take the normal path.
        loader.setHook(null);
        // The width of 80 was appended to the url as a percent-encoded resize query parameter.
        assertEquals("[https://img.app.example/x.jpg?x-oss-process=image%2Fresize%2Cw_80]", seen.toString());
        assertTrue(call.failures.isEmpty());
    }

    @Test
    public void theHelpersOptionsShowTheUserIconWhileTheImageLoads() {
        // Lets Fresco initialize without loading native libraries on the JVM.
        SoLoader.setInTestMode();
        Fresco.initialize(RuntimeEnvironment.getApplication());
        LoaderImageView view = new LoaderImageView(RuntimeEnvironment.getApplication());
        ImageLoader.getInstance().loadImage(RuntimeEnvironment.getApplication(), view,
                "https://img.app.example/y.jpg", ImageHelper.createOptions(0), null);
        // The placeholder is in the view's hierarchy before any fetch completes.
        assertTrue(view.getHierarchy().hasPlaceholderImage());
    }
}
