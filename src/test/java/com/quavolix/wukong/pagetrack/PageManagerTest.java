/*
 * Builds a resumed activity whose content is a FrameLayout holding one 100 by 100 view. It then
 * registers views with PageManager.trackExposure and flushes with PageManager.reset or the page's
 * lifecycle. Every listener appends "name:exposed" to a shared list. The tests check that a plain
 * exposure is reported once per page, that the repeat type reports again after the view is shown
 * again, that invisible and intercepted views yield nothing, and that nothing is reported once the
 * page is destroyed. The last test checks the view path and traced event name in ViewTracker's
 * view info.
 */
package com.quavolix.wukong.pagetrack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.quavolix.wukong.ViewTracker;
import com.quavolix.wukong.analytics.entity.AnalyticsEntity;
import com.quavolix.wukong.analytics.entity.PageContext;
import com.quavolix.wukong.analytics.entity.QuavolixBiType;
import com.quavolix.wukong.pagetrack.listener.ExposureListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Page and exposure tracking as the pages use it: trackExposure, then the flushes that a touch or the page's lifecycle run. */
@RunWith(RobolectricTestRunner.class)
public class PageManagerTest {
    /**
     * Shared by every listener built by context, so all reports appear in one ordered list.
     */
    private final List<String> reports = new ArrayList<>();
    private ActivityController<Activity> controller;
    private View view;

    @Before
    public void setUp() {
        // The @Before runs before each test, so both singletons are initialized with the
        // application before that test's activity is built.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        ActivityStackManager.getInstance().init(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(Activity.class).setup();
        FrameLayout root = new FrameLayout(controller.get());
        view = new View(controller.get());
        root.addView(view, new FrameLayout.LayoutParams(100, 100));
        // The idle(0) that follows runs the pending layout, so the view has its 100 by 100 size
        // before any tracking.
        controller.get().setContentView(root);
        idle(0);
    }

    /**
     * idleFor moves the main looper's clock forward by ms and runs the tasks that fall due; 0 runs
     * only what is due now.
     */
    private void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Returns the builder so callers can add settings such as a BiType before build;
     * interceptExposure answers intercept for every entity.
     */
    private PageContext.Builder context(String eventName, boolean intercept) {
        return PageContext.newBuilder().setActivity(controller.get()).setEventName(eventName)
                .setExposureListener(new ExposureListener() {
                    @Override
                    public void onExposure(boolean exposed, String name, AnalyticsEntity entity) {
                        reports.add(name + ":" + exposed);
                    }

                    @Override
                    public boolean interceptExposure(String name, AnalyticsEntity entity) {
                        return intercept;
                    }
                });
    }

    @Test
    public void reportsAShownViewOnceOnItsPage() {
        // Registered with the default BiType, so later re-exposures must not add entries.
        PageManager.trackExposure(view, context("home_banner", false).build());
        PageManager.reset(); // what each touch on a page runs
        // The report appears after the flush, not when trackExposure is called.
        assertEquals("[home_banner:true]", reports.toString());

        view.setVisibility(View.GONE);
        PageManager.reset();
        view.setVisibility(View.VISIBLE);
        // Hidden, flushed, shown and laid out again, then flushed: the view was exposed a second
        // time, yet the list must stay unchanged.
        idle(0);
        PageManager.reset();
        // The pause flush must not add a second entry either.
        controller.pause(); // pausing flushes the page too
        assertEquals("[home_banner:true]", reports.toString());
    }

    @Test
    public void reportTypesInterceptionAndDestroyedPages() {
        // With TYPE_EXPOSURE_REPEAT, the same hide, show and flush cycle below yields a second
        // "roll:true".
        PageManager.trackExposure(view, context("roll", false).setBiType(QuavolixBiType.TYPE_EXPOSURE_REPEAT).build());
        View hidden = new View(controller.get());
        ((FrameLayout) view.getParent()).addView(hidden, new FrameLayout.LayoutParams(100, 100));
        // An INVISIBLE view is never exposed, so no "hidden" entry may appear.
        hidden.setVisibility(View.INVISIBLE);
        PageManager.trackExposure(hidden, context("hidden", false).build());
        View other = new View(controller.get());
        ((FrameLayout) view.getParent()).addView(other, new FrameLayout.LayoutParams(50, 50));
        // Lays out the two new views before "intercepted" is registered.
        idle(0);
        // interceptExposure returns true here, so no "intercepted" entry may appear.
        PageManager.trackExposure(other, context("intercepted", true).build());
        PageManager.reset();
        view.setVisibility(View.GONE);
        PageManager.reset();
        view.setVisibility(View.VISIBLE);
        idle(0);
        PageManager.reset();
        // Only the two roll entries: one from the first flush and one after the view was shown
        // again.
        assertEquals("[roll:true, roll:true]", reports.toString());

        // After destroy, the same hide, show and flush cycle must leave the count at 2.
        controller.pause().stop().destroy();
        view.setVisibility(View.GONE);
        PageManager.reset();
        view.setVisibility(View.VISIBLE);
        PageManager.reset();
        assertEquals(2, reports.size());
    }

    @Test
    public void touchedViewInfoCarriesPathAndTracedEventName() {
        // The traced name is set on the parent FrameLayout, and the info for the child view is
        // expected to carry it.
        PageManager.setTraceData((View) view.getParent(), "home_message");
        HashMap<String, Object> info = ViewTracker.getViewInfo(2, view, null);
        // The path lists each view's simple class name with its index, from the content root down
        // to the view.
        assertEquals("FrameLayout[0]/View[0]", info.get("viewPath"));
        assertEquals("home_message", info.get("eventName"));
        assertTrue(info.containsKey("detailInfo"));
    }
}
