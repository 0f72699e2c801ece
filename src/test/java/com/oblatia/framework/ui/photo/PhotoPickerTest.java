/*
 * Runs the photo picker through Robolectric activities. PhotoActivity.enterActivity only starts an
 * intent, so each started intent is built into its activity by hand, following the entry into the
 * album, clip, preview, review and camera flows. A PhotoSelectListener records picked models,
 * compressed paths and cancels in three fields that each test checks. Loading and compression
 * finish asynchronously, so tests poll with waitFor while idling the main looper. setUp
 * initialises Fresco in SoLoader test mode, grants storage permissions, installs TestMediaStore
 * and resets the PhotoManager singleton so no earlier session carries over.
 */
package com.oblatia.framework.ui.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.photo.listener.PhotoSelectListener;
import com.oblatia.framework.ui.photo.model.PhotoModel;
import com.oblatia.framework.ui.photo.model.PhotoPickerConfig;
import com.oblatia.framework.ui.photo.model.PreviewItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The photo picker from its entry to the caller's result, on pictures of the test media store. */
@RunWith(RobolectricTestRunner.class)
public class PhotoPickerTest {
    private Application app;
    private TestMediaStore store;
    private final List<PhotoModel> picked = new ArrayList<>();
    private final List<String> compressed = new ArrayList<>();
    private final List<String> cancels = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // SoLoader test mode comes before Fresco.initialize so that Fresco starts on the JVM
        // without loading native libraries.
        SoLoader.setInTestMode();
        Fresco.initialize(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        store = TestMediaStore.install();
        TestMediaStore.resetPhotoManager();
    }

    /**
     * Polls about 3 seconds, 300 rounds of 10 ms, idling the main looper each round. It never
     * fails by itself: a timeout shows up in the next assert.
     */
    private void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * JUnit makes a new test instance for each test, so the three lists always start empty.
     */
    private PhotoSelectListener listener() {
        return new PhotoSelectListener() {
            @Override
            public void onResultSelect(List<PhotoModel> photos) {
                picked.addAll(photos);
            }

            @Override
            public void onResultSelectCompressPath(List<String> paths) {
                compressed.addAll(paths);
            }

            @Override
            public void onCancel() {
                cancels.add("cancel");
            }
        };
    }

    /**
     * enterActivity records an intent that getNextStartedActivity pops. Building PhotoActivity
     * with setup makes it start the album at once, since every caller hides the camera. The assert
     * checks that the second intent targets BucketOverviewActivity before that activity is built.
     */
    private ActivityController<BucketOverviewActivity> openAlbum(PhotoPickerConfig config) {
        PhotoActivity.enterActivity(app, new ArrayList<PhotoModel>(), config, listener());
        Intent entry = shadowOf(app).getNextStartedActivity();
        Robolectric.buildActivity(PhotoActivity.class, entry).setup();
        Intent album = shadowOf(app).getNextStartedActivity();
        assertEquals(BucketOverviewActivity.class.getName(), album.getComponent().getClassName());
        return Robolectric.buildActivity(BucketOverviewActivity.class, album).setup();
    }

    @Test
    public void picksAnAlbumPictureAndHandsOnItsCompressedCopy() throws Exception {
        File dir = new File(app.getCacheDir(), "DCIM");
        store.addImage(new File(dir, "old.png"), 11, "Camera", 1000, 64);
        // Both pictures share bucket 11. new.png has the later date, 2000, and the test expects it
        // at grid position 0, so the grid lists newest first.
        File newest = store.addImage(new File(dir, "new.png"), 11, "Camera", 2000, 64);
        PhotoPickerConfig config = new PhotoPickerConfig(9, false, 0);
        config.setCameraVisible(false);
        ActivityController<BucketOverviewActivity> album = openAlbum(config);
        final GridView grid = (GridView) album.get().findViewById(R.id.gv);
        // Two cells for two pictures: with the camera hidden, the adapter counts no camera cell.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

        // getView builds cell 0 directly, without layout. The fl_select click selects it and btnOk
        // commits the selection.
        View cell = grid.getAdapter().getView(0, null, grid);
        cell.findViewById(R.id.fl_select).performClick();
        album.get().findViewById(R.id.btnOk).performClick();
        // Compression reports through onResultSelectCompressPath, so waiting on compressed covers
        // it. A non-empty copy, a finishing album and no cancel together show a clean commit.
        waitFor(() -> !compressed.isEmpty());

        assertEquals(newest.getAbsolutePath(), picked.get(0).getUrl());
        assertEquals(1, compressed.size());
        assertTrue(new File(compressed.get(0)).length() > 0);
        assertTrue(album.get().isFinishing());
        assertTrue(cancels.isEmpty());
    }

    @Test
    public void leavingTheAlbumWithoutPickingReportsACancelAndClosesTheEntry() throws Exception {
        store.addImage(new File(app.getCacheDir(), "DCIM/one.png"), 11, "Camera", 1000, 32);
        PhotoPickerConfig config = new PhotoPickerConfig(9, false, 0);
        config.setCameraVisible(false);
        ActivityController<BucketOverviewActivity> album = openAlbum(config);

        // A back press followed by the full pause, stop, destroy lifecycle, then a looper idle so
        // posted work runs, must give exactly one cancel and no result.
        album.get().onBackPressed();
        album.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, cancels.size());
        assertTrue(picked.isEmpty() && compressed.isEmpty());
    }

    @Test
    public void previewDeletesTheShownPictureAndTellsItsPosition() {
        // The preview items carry paths only. These files are never created, and this test reads
        // only the index label and the delete callback.
        List<PreviewItem> items = new ArrayList<>();
        for (String path : new String[]{"/sdcard/a.jpg", "/sdcard/b.jpg"}) {
            PreviewItem item = new PreviewItem();
            item.path = path;
            items.add(item);
        }
        final List<Integer> deleted = new ArrayList<>();
        // The start position is 1, so the label reads "2/2": 1-based position over count. Deleting
        // reports position 1 and leaves one item, which reads "1/1".
        PreviewImageActivity.enterActivity(app, true, false, 0, items, 1, new PreviewImageActivity.OnDeleteListener() {
            @Override
            public void onDelete(int position) {
                deleted.add(position);
            }
        });
        PreviewImageActivity preview = Robolectric.buildActivity(PreviewImageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("2/2", ((android.widget.TextView) preview.findViewById(R.id.preview_index_tv)).getText().toString());

        preview.findViewById(R.id.preview_delete_iv).performClick();

        assertEquals("[1]", deleted.toString());
        assertEquals("1/1", ((android.widget.TextView) preview.findViewById(R.id.preview_index_tv)).getText().toString());
    }

    @Test
    public void aCroppingSessionHandsOnTheCroppedPicture() throws Exception {
        store.addImage(new File(app.getCacheDir(), "DCIM/face.png"), 11, "Camera", 1000, 120);
        // A limit of 1 and true as the second argument give a session where clicking chk opens
        // ClipImageActivity, as the assert below checks, and does not select directly.
        PhotoPickerConfig config = new PhotoPickerConfig(1, true, 0);
        config.setCameraVisible(false);
        ActivityController<BucketOverviewActivity> album = openAlbum(config);
        final GridView grid = (GridView) album.get().findViewById(R.id.gv);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.chk).performClick();
        Intent clip = shadowOf(app).getNextStartedActivity();
        assertEquals(ClipImageActivity.class.getName(), clip.getComponent().getClassName());
        ClipImageActivity clipPage = Robolectric.buildActivity(ClipImageActivity.class, clip).setup().get();
        clipPage.findViewById(R.id.clip_ok_tv).performClick();
        waitFor(() -> !compressed.isEmpty());

        // The handed-on picture is the clip page's output, named with a clip_ prefix, and its
        // compressed copy exists on disk.
        assertTrue(new File(picked.get(0).getUrl()).getName().startsWith("clip_"));
        assertTrue(new File(compressed.get(0)).exists());
    }

    @Test
    public void aPictureDraggedOffTheFrameStillCrops() throws Exception {
        store.addImage(new File(app.getCacheDir(), "DCIM/face.png"), 11, "Camera", 1000, 120);
        PhotoPickerConfig config = new PhotoPickerConfig(1, true, 0);
        config.setCameraVisible(false);
        ActivityController<BucketOverviewActivity> album = openAlbum(config);
        final GridView grid = (GridView) album.get().findViewById(R.id.gv);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.chk).performClick();
        ClipImageActivity clipPage = Robolectric.buildActivity(ClipImageActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();

        // The clip view is the first child of clip_container. MotionEvent.obtain takes downTime,
        // eventTime, action, x, y and metaState.
        View clipView = ((android.view.ViewGroup) clipPage.findViewById(R.id.clip_container)).getChildAt(0);
        clipView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 0, 0, 0));
        // A move to (-5000, -5000) drags far past the 120 px picture, yet the test expects the
        // crop to still produce a clip_ file.
        clipView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, -5000, -5000, 0));
        clipPage.findViewById(R.id.clip_ok_tv).performClick();
        waitFor(() -> !compressed.isEmpty());

        assertTrue(new File(picked.get(0).getUrl()).getName().startsWith("clip_"));
    }

    @Test
    public void theReviewPageCommitsTheSelection() throws Exception {
        store.addImage(new File(app.getCacheDir(), "DCIM/a.png"), 11, "Camera", 1000, 32);
        PhotoPickerConfig config = new PhotoPickerConfig(9, false, 0);
        config.setCameraVisible(false);
        ActivityController<BucketOverviewActivity> album = openAlbum(config);
        final GridView grid = (GridView) album.get().findViewById(R.id.gv);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        // After one picture is selected, btnReview starts ReviewActivity with KEY_MODE set to
        // MODE_SELECTED. Its review_ok_tv commits the same way btnOk does.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.fl_select).performClick();

        album.get().findViewById(R.id.btnReview).performClick();
        Intent review = shadowOf(app).getNextStartedActivity();
        assertEquals(ReviewActivity.MODE_SELECTED, review.getIntExtra("KEY_MODE", 0));
        ReviewActivity page = Robolectric.buildActivity(ReviewActivity.class, review).setup().get();
        page.findViewById(R.id.review_ok_tv).performClick();
        waitFor(() -> !compressed.isEmpty());

        // One picked model and the review page finishing show that the review page itself ended
        // the session.
        assertEquals(1, picked.size());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aCameraShotFromTheChooserIsHandedOn() throws Exception {
        // Only this test grants CAMERA, since it goes to the camera. The camera stays visible, so
        // the entry page opens a chooser dialog instead of the album.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PhotoActivity.enterActivity(app, new ArrayList<PhotoModel>(), new PhotoPickerConfig(9, false, 0), listener());
        PhotoActivity host = Robolectric.buildActivity(PhotoActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        android.app.Dialog chooser = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Tapping the chooser's camera entry and idling the looper leads the host to start
        // ACTION_IMAGE_CAPTURE for a result.
        VideoActivityTest.findText(chooser.getWindow().getDecorView(), "拍照").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // The file name comes from the last segment of EXTRA_OUTPUT inside getSandboxDir. The test
        // writes a real 48x48 PNG there in place of the camera app's output, then returns
        // RESULT_OK with no data.
        android.net.Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        File shot = new File(com.oblatia.framework.ui.gray.CodePushPaths.getSandboxDir(app), output.getLastPathSegment());
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", shot);
        shadowOf(host).receiveResult(camera, android.app.Activity.RESULT_OK, null);
        waitFor(() -> !compressed.isEmpty());

        // The handed-on model points at BitmapCache.jpg, and the compressed copy exists. The host
        // finishes without a cancel.
        assertTrue(picked.get(0).getUrl().endsWith("BitmapCache.jpg"));
        assertTrue(new File(compressed.get(0)).exists());
        assertTrue(host.isFinishing());
        assertTrue(cancels.isEmpty());
    }

    @Test
    public void tappingTheTitleListsTheAlbumsAndPickingOneFiltersTheGrid() throws Exception {
        File dir = new File(app.getCacheDir(), "DCIM");
        store.addImage(new File(dir, "cam.png"), 11, "Camera", 1000, 32);
        store.addImage(new File(dir, "shot.png"), 22, "Screenshots", 2000, 32);
        PhotoPickerConfig config = new PhotoPickerConfig(9, false, 0);
        config.setCameraVisible(false);
        ActivityController<BucketOverviewActivity> album = openAlbum(config);
        final GridView grid = (GridView) album.get().findViewById(R.id.gv);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);

        // Tapping the title opens the album list. For two buckets it has three rows, and row 2 is
        // the Camera bucket.
        album.get().findViewById(R.id.title_layout).performClick();
        android.widget.ListView albums = (android.widget.ListView) album.get().findViewById(R.id.listview);
        assertEquals(3, albums.getAdapter().getCount());
        // The item click passes a null view with position 2 and id 2. It retitles the page to
        // Camera and reloads the grid with only cam.png, so the wait is for a count of 1.
        albums.performItemClick(null, 2, 2);
        waitFor(() -> grid.getAdapter().getCount() == 1);

        assertEquals("Camera", ((android.widget.TextView) album.get().findViewById(R.id.tv_title)).getText().toString());
        assertTrue(((PhotoModel) grid.getAdapter().getItem(0)).getUrl().endsWith("cam.png"));
    }
}
