/*
 * Opens the image preview activity through its static enterActivity hook and drives it under
 * Robolectric. Each launch captures the intent the hook started, builds the activity from that
 * intent and runs pending main-looper work before any assertion. The tests cover the starting page
 * and its "n/total" indicator, surviving another preview's teardown and a recreation, the
 * long-press menu's save and delete rows, and the praise icon that follows EventBus events. setUp
 * must prepare the app context and Fresco before any activity is built.
 */
package com.oblatia.period.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.gray.CodePushPaths;
import com.oblatia.framework.ui.photo.PreviewUiConfig;
import com.oblatia.framework.ui.photo.model.PreviewItem;
import com.oblatia.period.base.R;
import com.quavolix.pregnancy.configs.CommunityConfig;
import com.velmefen.seeyou.ui.activity.community.event.PraiseTopicEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Image preview: opened the way the start's preview hook opens it, it pages the images and offers save and delete. */
@RunWith(RobolectricTestRunner.class)
public class PreviewImageWithDragCloseActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        // Test mode must be set before Fresco.initialize so that Fresco's start does not try to
        // load native libraries in the JVM sandbox.
        SoLoader.setInTestMode();
        Fresco.initialize(app);
    }

    private ActivityController<PreviewImageWithDragCloseActivity> launch(PreviewUiConfig config) {
        return launch(config, null);
    }

    /**
     * Using the public hook, and not a hand-built intent, checks that the extras it writes are the
     * ones the activity reads. A null community selects the two-argument hook.
     */
    private ActivityController<PreviewImageWithDragCloseActivity> launch(PreviewUiConfig config, CommunityConfig community) {
        if (community == null) {
            PreviewImageWithDragCloseActivity.enterActivity(app, config);
        } else {
            PreviewImageWithDragCloseActivity.enterActivity(app, config, community);
        }
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<PreviewImageWithDragCloseActivity> controller =
                Robolectric.buildActivity(PreviewImageWithDragCloseActivity.class, intent).setup();
        // Idling the main looper runs work the activity posts during setup, such as filling the
        // pager; without it the indicator and adapter could still be empty.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private PreviewImageWithDragCloseActivity open(PreviewUiConfig config) {
        return launch(config).get();
    }

    /**
     * Clicks a row of the most recently shown dialog by its exact text. Only direct TextView
     * children of the menu's linearContainer are searched, and a missing title fails the test
     * instead of passing silently.
     */
    private static void choose(String title) {
        Dialog menu = ShadowDialog.getLatestDialog();
        ViewGroup rows = menu.findViewById(com.oblatia.framework.ui.R.id.linearContainer);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (row instanceof TextView && title.equals(((TextView) row).getText().toString())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no menu row " + title);
    }

    @Test
    public void theHookOpensThePreviewAtTheTappedImage() {
        PreviewUiConfig config = PreviewUiConfig.create(Arrays.asList("/a.jpg", "/b.jpg", "/c.jpg"));
        // Position is zero-based, while the indicator shows it one-based: position 1 of three
        // images reads "2/3".
        config.position = 1;
        PreviewImageWithDragCloseActivity activity = open(config);

        TextView indicator = activity.findViewById(R.id.news_image_preview_indicator_tv);
        assertEquals("2/3", indicator.getText().toString());
        assertEquals(View.VISIBLE, indicator.getVisibility());
        assertEquals(1, activity.getCurrentPosition());
    }

    @Test
    public void anotherPreviewClosingOrARecreationLeavesThePreviewItsImages() {
        ActivityController<PreviewImageWithDragCloseActivity> first =
                launch(PreviewUiConfig.create(Arrays.asList("/a.jpg", "/b.jpg", "/c.jpg")));
        // A second one-image preview is launched and fully destroyed before the first is checked.
        // The first must still page its own three images, so one preview's teardown must not clear
        // what another shows.
        launch(PreviewUiConfig.create(Arrays.asList("/d.jpg"))).pause().stop().destroy();
        ((ViewPager) first.get().findViewById(R.id.news_image_preview_vp)).setCurrentItem(1);
        TextView indicator = first.get().findViewById(R.id.news_image_preview_indicator_tv);
        assertEquals("2/3", indicator.getText().toString());

        // Recreation builds a new activity instance, so its pager still counting 3 proves the
        // image list is restored for the new instance.
        first.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = first.get().findViewById(R.id.news_image_preview_vp);
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void aLongPressSavesTheImageOrDeletesIt() throws Exception {
        File image = new File(app.getCacheDir(), "photo1.jpg");
        // Three real bytes give the save action an existing source file to copy into the save
        // directory.
        try (FileOutputStream out = new FileOutputStream(image)) {
            out.write(new byte[]{1, 2, 3});
        }
        List<PreviewItem> items = new ArrayList<>();
        for (String path : new String[]{image.getAbsolutePath(), "/b.jpg"}) {
            PreviewItem item = new PreviewItem();
            item.path = path;
            items.add(item);
        }
        final List<Integer> deleted = new ArrayList<>();
        PreviewUiConfig config = new PreviewUiConfig(items, 0);
        config.mode = 2;
        config.deleteListener = deleted::add;
        config.transitionView = new View(app);
        // The transition view's bounds fix the size the activity reports: 110 - 10 = 100 wide and
        // 220 - 20 = 200 high, as asserted below.
        config.transitionView.layout(10, 20, 110, 220);
        PreviewImageWithDragCloseActivity activity = open(config);
        assertEquals(100, activity.getWidth());
        assertEquals(200, activity.getHeight());
        // Storage permissions are granted before the save row is chosen, since saving writes
        // outside the app's private files.
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");

        // Pager pages are looked up by a tag equal to their position, so tag 0 is the page of the
        // first item, the file written above.
        View page = activity.findViewById(R.id.news_image_preview_vp).findViewWithTag(0);
        assertNotNull(page);
        // The saved copy keeps the source file's name inside CodePushPaths' save directory;
        // checking it is absent first shows the save created it.
        File saved = new File(CodePushPaths.getSaveDir(app), "photo1.jpg");
        assertFalse(saved.exists());
        page.findViewById(R.id.zoomImage).performLongClick();
        choose("保存图片");
        assertTrue(saved.exists());

        page.findViewById(R.id.zoomImage).performLongClick();
        choose("删除");
        // The delete listener receives the position of the deleted image (0), and the pager then
        // holds the one remaining image, so the indicator reads "1/1".
        assertEquals(Arrays.asList(0), deleted);
        TextView indicator = activity.findViewById(R.id.news_image_preview_indicator_tv);
        assertEquals("1/1", indicator.getText().toString());
    }

    @Test
    public void thePraiseIconShowsWhetherTheTopicIsPraised() {
        CommunityConfig community = new CommunityConfig();
        community.id = 7;
        community.isShowCommentAndPraise = true;
        // hasPraise of 1 is the input under which the icon must start as the "on" drawable;
        // praiseNum only fills the count.
        community.hasPraise = 1;
        community.praiseNum = 3;
        PreviewImageWithDragCloseActivity activity =
                launch(PreviewUiConfig.create(Arrays.asList("/a.jpg", "/b.jpg")), community).get();
        TextView praise = activity.findViewById(R.id.tv_praise);
        assertEquals(R.drawable.quavolix_icon_datu_dianzan_on,
                shadowOf(praise.getCompoundDrawables()[0]).getCreatedFromResId());

        // The event names topic 7, the same id as community.id, so the open preview must switch
        // its left compound drawable to the "off" icon.
        EventBus.getDefault().post(new PraiseTopicEvent(7, false, true));
        assertEquals(R.drawable.quavolix_icon_datu_dianzan_off,
                shadowOf(praise.getCompoundDrawables()[0]).getCreatedFromResId());
    }
}
