/*
 * Checks BottomActionSheet.addShortcut end to end on Robolectric. An ImageLoader hook answers
 * image requests in place of the real pipeline: it hands back a 48x48 red bitmap for the tool's
 * icon URL and fails any other URL. The test then reads the pinned shortcuts from ShortcutManager.
 * tearDown removes the hook so later tests get the normal loader.
 */
package com.oblatia.framework.ui.gray;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Icon;

import com.oblatia.sdk.common.image.ImageLoadCallback;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.loader.listener.LoadListener;
import com.oblatia.sdk.common.image.engine.ImageEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** "Add to home screen" of a mini tool page pins a shortcut under the tool's own icon. */
@RunWith(RobolectricTestRunner.class)
public class BottomActionSheetTest {

    @After
    public void tearDown() {
        ImageLoader.getInstance().setHook(null);
    }

    @Test
    public void theShortcutShowsTheIconLoadedFromTheToolsIconUrl() {
        // A solid colour makes the icon checkable by a single pixel; 24,24 is the centre of the
        // 48x48 bitmap.
        final Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.RED);
        // Fresco's fetch does not run on a JVM; the loader's hook answers the icon's url.
        ImageLoader.getInstance().setHook(new ImageLoadCallback() {
            @Override
            public boolean handleStringLoad(ImageEngine pipeline, Context context, String url,
                                            ImageLoadOptions options, LoadListener listener) {
                // Only the icon URL passed to addShortcut succeeds, so a red icon on the shortcut
                // shows that this URL was the one loaded.
                if ("https://img.example/tool.png".equals(url)) {
                    listener.onSuccess(null, icon, url);
                } else {
                    listener.onFail(url);
                }
                // Returns true for every URL, whether the load succeeded or failed.
                return true;
            }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The first argument is expected back as the intent's data and the last as the short
        // label, as the assertions below show.
        BottomActionSheet.addShortcut(activity, "app://tool?id=3", "tools_id_Ruler", "https://img.example/tool.png", "Ruler");

        List<ShortcutInfo> pinned = activity.getSystemService(ShortcutManager.class).getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertEquals("Ruler", pinned.get(0).getShortLabel().toString());
        assertEquals("app://tool?id=3", pinned.get(0).getIntent().getDataString());
        // The bitmap type, the width of 48 and the red centre pixel together show that the loaded
        // bitmap became the shortcut's icon.
        assertEquals(Icon.TYPE_BITMAP, pinned.get(0).getIcon().getType());
        assertEquals(48, pinned.get(0).getIcon().getBitmap().getWidth());
        assertEquals(Color.RED, pinned.get(0).getIcon().getBitmap().getPixel(24, 24));
    }
}
