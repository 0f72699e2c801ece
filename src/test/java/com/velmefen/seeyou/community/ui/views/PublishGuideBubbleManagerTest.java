/*
 * Checks PublishGuideBubbleManager's show rules together with HomeBubbleCache, the store it reads.
 * A guide's start and end timestamps, in seconds, form its window; a saved show day blocks a
 * second show on that day; and a per-guide last show time blocks a show until frequency_d days
 * have passed. The other tests cover how a subject guide counts as shown and how SendGuideView
 * hides when closed. setUp resets the saved show day before each test because the cache outlives a
 * test.
 */
package com.velmefen.seeyou.community.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.oblatia.framework.context.AppContextHolder;
import com.velmefen.seeyou.community.ui.model.PublishGuideModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The publish guide bubble: shown inside its window, once a day, every frequency_d days; shown subjects are kept. */
@RunWith(RobolectricTestRunner.class)
public class PublishGuideBubbleManagerTest {
    /**
     * One day in milliseconds, 86,400,000, the unit saveShowTime is given.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    @Before
    public void setUp() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        // Clears the day mark so a show in an earlier test does not block this one.
        HomeBubbleCache.resetShowDay();
    }

    /**
     * A guide whose window opened 60 seconds ago and closes in an hour. The timestamps are
     * seconds, hence the division by 1000.
     */
    private static PublishGuideModel guide(long id, int everyDays) {
        long now = System.currentTimeMillis() / 1000;
        PublishGuideModel model = new PublishGuideModel();
        model.setId(id);
        model.setTitle("Share your day");
        model.setStart_timestamp(now - 60);
        model.setEnd_timestamp(now + 3600);
        model.setFrequency_d(everyDays);
        return model;
    }

    @Test
    public void aBubbleShowsInItsWindowOnceADayAndEveryFewDays() {
        PublishGuideModel model = guide(7, 3);
        assertTrue(PublishGuideBubbleManager.INSTANCE.shouldShowBubble(model, "test"));

        HomeBubbleCache.saveShowDayToday();
        // Same guide, same window: only the day mark changed, so it alone blocks the show.
        assertFalse(PublishGuideBubbleManager.INSTANCE.shouldShowBubble(model, "test"));

        HomeBubbleCache.resetShowDay();
        // Shown one day ago with a frequency of 3 days: 1 is below 3, so it must still wait.
        PublishGuideBubbleManager.INSTANCE.saveShowTime(7, System.currentTimeMillis() - DAY);
        assertFalse(PublishGuideBubbleManager.INSTANCE.shouldShowBubble(model, "test"));
        // Three days back meets the frequency of 3, so it shows again.
        PublishGuideBubbleManager.INSTANCE.saveShowTime(7, System.currentTimeMillis() - 3 * DAY);
        assertTrue(PublishGuideBubbleManager.INSTANCE.shouldShowBubble(model, "test"));

        PublishGuideModel over = guide(8, 1);
        // An end one second in the past puts now outside the window, even with a frequency of 1.
        over.setEnd_timestamp(System.currentTimeMillis() / 1000 - 1);
        assertFalse(PublishGuideBubbleManager.INSTANCE.shouldShowBubble(over, "test"));
    }

    @Test
    public void aShownSubjectIsRememberedAndLeavesTheCheckedList() {
        PublishGuideModel model = guide(9, 1);
        // Local type 1 and subject 31 tie this guide to subject 31, the id the cache is checked
        // for below.
        model.setLocal_type(1);
        model.setSubject_id(31);
        HomeBubbleCache.addCheckedSubject(31);
        assertTrue(HomeBubbleCache.isSubjectChecked(31));

        PublishGuideBubbleManager.INSTANCE.markGuideShown(model);

        assertTrue(HomeBubbleCache.isSubjectBubbleShown(31));
        assertFalse(HomeBubbleCache.isSubjectChecked(31));
        // The shown list holds ids as strings, and the newest is last.
        assertEquals("31", HomeBubbleCache.getShownSubjectIds().get(HomeBubbleCache.getShownSubjectIds().size() - 1));
    }

    @Test
    public void aCheckedSubjectGuideCountsAsShownByItsSubject() {
        PublishGuideModel model = guide(9, 1);
        model.setLocal_type(1);
        model.setSubject_id(31);
        // Nothing marked yet. Adding 31 to the checked list alone, without markGuideShown, must
        // make it count as shown.
        assertFalse(PublishGuideBubbleManager.INSTANCE.isGuideShown(model));

        HomeBubbleCache.addCheckedSubject(31);
        assertTrue(PublishGuideBubbleManager.INSTANCE.isGuideShown(model));
    }

    @Test
    public void closingTheBubbleHidesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SoLoader.setInTestMode();
        Fresco.initialize(activity);
        SendGuideView view = new SendGuideView(activity);
        view.showBubble(guide(5, 1), true);
        assertEquals(View.VISIBLE, view.getVisibility());

        view.closeBubble();
        // The hide is not checked at once; a second of main-looper time is run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, view.getVisibility());
    }
}
