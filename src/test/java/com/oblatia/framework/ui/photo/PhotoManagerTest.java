/*
 * Drives the PhotoManager singleton directly over three pictures inserted into TestMediaStore.
 * setUp grants read permission, installs the store, clears the singleton by reflection and inits a
 * fresh manager, so no selection carries over from an earlier test. Photo loading finishes
 * asynchronously, so startSession waits until getPhotos holds all three entries. Results reach
 * OnSelectResultListener and are recorded as lists of file names. The tests cover the selection
 * rules, commit and cancel, what closing a page hands on, and compression.
 */
package com.oblatia.framework.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.imageuploader.ImageFileHelper;
import com.oblatia.framework.ui.photo.listener.CompressCallback;
import com.oblatia.framework.ui.photo.manager.PhotoManager;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PhotoPickerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The picker's session in PhotoManager: the selection rules, the result handed on, and the
 * compression of picked pictures.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoManagerTest {
    private Application app;
    private TestMediaStore store;
    private PhotoManager manager;
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        store = TestMediaStore.install();
        TestMediaStore.resetPhotoManager();
        manager = PhotoManager.getInstance(app);
        manager.init(app);
    }

    /**
     * Polls at most 300 times with 10 ms sleeps, about 3 seconds, and idles the main looper each
     * round so posted callbacks run. On timeout it returns quietly and leaves the next assert to
     * fail.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Each onSelectResult call adds one entry, for example one model at .../shot.png is recorded
     * as "[shot.png]", so results.toString() shows the number of calls and what each one carried.
     */
    private PhotoManager.OnSelectResultListener resultListener() {
        return new PhotoManager.OnSelectResultListener() {
            @Override
            public void onSelectResult(boolean trySimple, List<PhotoModel> photoModels) {
                List<String> names = new ArrayList<>();
                for (PhotoModel model : photoModels) {
                    names.add(new File(model.getUrl()).getName());
                }
                results.add(names.toString());
            }

            @Override
            public void onSelectPhoto(boolean trySimple, PhotoModel photoModel) {
            }
        };
    }

    private void startSession(int maxCount) throws InterruptedException {
        // Each session starts with an empty prior selection. maxCount is the only argument the
        // tests vary.
        manager.startSelect(new ArrayList<PhotoModel>(), new PhotoPickerConfig(maxCount, false, 0), resultListener(), null);
        waitFor(() -> manager.getPhotos().size() == 3);
    }

    /**
     * The three pictures are 16 px squares with dates 1000, 3000 and 2000. The tests expect
     * getPhotos().get(0) to be shot.png, so the order is shot, cam2, cam1, with index 2 being
     * cam1.
     */
    private void addPictures() throws Exception {
        File dir = new File(app.getCacheDir(), "pictures");
        store.addImage(new File(dir, "cam1.png"), 1, "Camera", 1000, 16);
        store.addImage(new File(dir, "shot.png"), 2, "Screenshots", 3000, 16);
        store.addImage(new File(dir, "cam2.png"), 1, "Camera", 2000, 16);
    }

    @Test
    public void selectionKeepsItsOrderAndLimitAndGoesBackToTheLastCommit() throws Exception {
        addPictures();
        startSession(2);
        List<PhotoModel> photos = manager.getPhotos();

        // cam1 is picked first and shot second, so shot's selected index is 2, a 1-based pick
        // order. With a limit of 2, both picks reach the limit and leave none remaining.
        manager.toggle(photos.get(2));
        manager.toggle(photos.get(0));
        assertEquals(2, manager.getSelectedIndex(photos.get(0)));
        assertTrue(manager.isReachMaxCount(2));
        assertEquals(0, manager.getRemainCount());
        assertEquals("完成(2/2)", manager.formatOkText("", 2));

        // The commit fixes {cam1, shot}. Toggling cam1 afterwards drops it, and cancelSelection
        // goes back to the committed set, so cam1 is selected again.
        manager.commitSelection();
        manager.toggle(photos.get(2));
        assertFalse(manager.isSelected(photos.get(2)));
        manager.cancelSelection();
        assertTrue(manager.isSelected(photos.get(2)));
    }

    @Test
    public void committingHandsTheSelectionOnAndClosingWithoutOneHandsOnNothing() throws Exception {
        addPictures();
        startSession(9);
        // Closing the picker after toggling shot ends the session with a single result,
        // [shot.png], and clears isSelecting.
        manager.setPickerOpen(true);
        manager.toggle(manager.getPhotos().get(0));

        manager.setPickerOpen(false);
        assertEquals("[[shot.png]]", results.toString());
        assertFalse(manager.isSelecting());

        startSession(9);
        manager.setPickerOpen(true);
        manager.toggle(manager.getPhotos().get(0));
        org.robolectric.android.controller.ActivityController<android.app.Activity> album =
                org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup();
        // The released activity is a plain Activity and not the album page, so the second session
        // hands nothing on and results keeps its one entry.
        manager.releaseActivity(album.get());
        assertEquals("closing another page ends nothing", 1, results.size());
    }

    @Test
    public void aCommitKeepingTheGridOpenIsTheSessionsOnlyResult() throws Exception {
        addPictures();
        startSession(9);
        manager.setPickerOpen(true);
        manager.toggle(manager.getPhotos().get(0));
        // With finish-on-commit off, a notifyChanged(false) and then the album page closing must
        // still produce exactly one result.
        manager.setFinishOnCommit(false);

        manager.notifyChanged(false); // a camera shot while the grid shows
        manager.releaseActivity(org.robolectric.Robolectric.buildActivity(BucketOverviewActivity.class).get()); // the grid closes
        assertEquals("[[shot.png]]", results.toString());
    }

    @Test
    public void compressionWritesEachPictureToItsCopyAndPassesGifsThrough() throws Exception {
        File dir = new File(app.getCacheDir(), "pictures");
        // big.png is a real 200 px PNG. anim.gif holds only a GIF header, and /missing.png does
        // not exist, so the three inputs give one success per kind plus one failure.
        File png = store.addImage(new File(dir, "big.png"), 1, "Camera", 1000, 200);
        File gif = new File(dir, "anim.gif");
        java.nio.file.Files.write(gif.toPath(), "GIF89a".getBytes());
        final List<String> outcomes = new ArrayList<>();

        manager.compress(app, "", Arrays.asList(png.getAbsolutePath(), gif.getAbsolutePath(), "/missing.png"),
                new ArrayList<PhotoModel>(), new CompressCallback() {
                    @Override
                    public void onCompressed(boolean success, int index, String src) {
                        outcomes.add(index + ":" + success);
                    }
                }, 0);
        // All three callbacks must arrive before the check. The expected string fixes both the
        // index order and the failure of the missing path.
        waitFor(() -> outcomes.size() == 3);

        assertEquals("[0:true, 1:true, 2:false]", outcomes.toString());
        // getFilePath maps each source to its copy. The PNG's copy ends in .jpg, while the GIF's
        // copy keeps its bytes unchanged.
        assertTrue(new File(ImageFileHelper.getFilePath(app, png.getAbsolutePath())).getName().endsWith(".jpg"));
        assertEquals("GIF89a", new String(java.nio.file.Files.readAllBytes(
                new File(ImageFileHelper.getFilePath(app, gif.getAbsolutePath())).toPath())));
    }
}
