/*
 * Saves a picture through ImageSaver.saveImageInternal and collects each callback value in order.
 * A real file should yield one true result, a byte-for-byte copy under CodePushPaths.getSaveDir,
 * and a gallery row in the test media store. A missing file should yield one false result.
 */
package com.oblatia.framework.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.provider.MediaStore;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.ui.gray.CodePushPaths;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Saving a picture: a copy in the save folder, put into the device's gallery. */
@RunWith(RobolectricTestRunner.class)
public class ImageSaverTest {
    private Application app;
    /**
     * Every onResult value, in arrival order, so "[true]" proves there was exactly one callback
     * and that it was true.
     */
    private final List<Object> results = new ArrayList<>();
    private final ResultCallback callback = new ResultCallback() {
        @Override
        public void onResult(Object result) {
            results.add(result);
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // This registers TestMediaStore under the "media" authority, so the gallery insert lands
        // in its fresh in-memory table.
        TestMediaStore.install();
    }

    @Test
    public void aLocalPictureIsCopiedToTheSaveFolderAndIntoTheGallery() throws Exception {
        File source = new File(app.getCacheDir(), "save_me.png");
        Files.write(source.toPath(), "picture".getBytes());

        new ImageSaver(app).saveImageInternal(source.getAbsolutePath(), false, callback);

        assertEquals("[true]", results.toString());
        File copy = new File(CodePushPaths.getSaveDir(app), "save_me.png");
        assertEquals("picture", new String(Files.readAllBytes(copy.toPath())));
        // TestMediaStore.query ignores the URI and reads its single files table, so this cursor
        // sees only the row the save inserted in this test.
        Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_display_name", "mime_type"}, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("save_me.png", cursor.getString(0));
        assertEquals("image/png", cursor.getString(1));
        cursor.close();
    }

    @Test
    public void aMissingPictureReportsFailure() {
        // The file is never written, so the save must report false and nothing else.
        new ImageSaver(app).saveImageInternal(new File(app.getCacheDir(), "none.png").getAbsolutePath(), false, callback);

        assertEquals("[false]", results.toString());
    }
}
