package com.oblatia.framework.ui.photo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An image's size read from its URL, first by the "_WxH" suffix, else by a "WxH" in the name. */
@RunWith(RobolectricTestRunner.class)
public class ImageUtilsTest {

    @Test
    public void sizeComesFromTheFileName() {
        assertArrayEquals(new int[]{750, 1334}, ImageUtils.getImageSize("https://a.test/p/pic_750x1334.jpg?x=1"));
        assertArrayEquals(new int[]{640, 480}, ImageUtils.getImageSize("https://a.test/640x480-banner.png"));
        assertTrue(ImageUtils.isValidSize("https://a.test/p/pic_750x1334.jpg"));
        // No size in the name (the directory does not count) gives {0, 0}, which is not valid.
        assertArrayEquals(new int[]{0, 0}, ImageUtils.getImageSize("https://a.test/100x100/pic.jpg"));
        assertFalse(ImageUtils.isValidSize("https://a.test/pic.jpg"));
    }
}
