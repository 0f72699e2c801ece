/*
 * Initialises Fresco against Robolectric's application and loads an empty URL into a
 * LoaderImageView with a placeholder resource. It then expects the view to end up holding a bitmap
 * drawable, which is the placeholder.
 */
package com.oblatia.yunqi.base.utils;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.oblatia.period.base.R;
import com.oblatia.sdk.common.image.LoaderImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** yunqi's image view extensions put the image or its placeholder on the view. */
@RunWith(RobolectricTestRunner.class)
public class ImageLoadExtTest {

    @Test
    public void anEmptyUrlWithAPlaceholderShowsThePlaceholder() {
        Application app = RuntimeEnvironment.getApplication();
        // SoLoader's test mode lets Fresco initialise on the JVM without loading native libraries.
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        LoaderImageView view = new LoaderImageView(app);
        // Gives the view a 40x40 size before any image is put on it.
        view.layout(0, 0, 40, 40);
        // Passes an empty URL, a placeholder drawable and no callback.
        ImageLoadExtKtKt.loadImageWithCallback(view, "", R.drawable.home_navbar_icon_message, null);
        assertTrue(view.getDrawable() instanceof BitmapDrawable);
    }
}
