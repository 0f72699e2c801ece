/*
 * Gets the two pull-to-refresh view managers from CommonReactPackage, creates their layouts with a
 * themed context, and sets props through ReactStylesDiffMap as the UI manager would. Other tests
 * lay a layout out at 1080x1920 and feed it a synthetic drag, or set refreshing in code, then let
 * header and footer scrolls settle before reading isRefreshing and scrollY. Layouts built for
 * MODE_PULL_FROM_END override isReadyForPullEnd, so the end counts as reached once the content
 * cannot scroll further down.
 */
package com.quavolix.android.react.uimanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.quavolix.android.react.ReactContexts;
import com.quavolix.android.react.packages.CommonReactPackage;
import com.quavolix.android.react.widget.PullToRefreshAnimationLayout;
import com.quavolix.android.react.widget.PullToRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The pull-to-refresh native components as RN's UI manager drives them: created by name from the package, props set from JS. */
@RunWith(RobolectricTestRunner.class)
public class PullRefreshViewManagerTest {

    /** The scroll animations time themselves by the wall clock, so a real wait lets one finish. */
    private static void idleThroughAScroll() throws InterruptedException {
        // The first idle runs pending work, the sleep moves the wall clock, and the second idle
        // runs the frames that are due afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Measures and lays out at 1080x1920, then sends DOWN at fromY, ten MOVEs 10 ms apart, and UP
     * at toY after 200 ms.
     */
    private static void layOutAndDrag(View view, float fromY, float toY) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // For a drag from 300 to 1200, step 1 gives 300 + 900 * 1 / 10 = 390, and step 10
            // lands on 1200.
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    private static View clickableContent(ThemedReactContext context) {
        // A plain View never scrolls, so it is at its top and its end at once. Being clickable, it
        // accepts the touch events sent to it.
        View content = new View(context);
        content.setClickable(true);
        return content;
    }

    @Test
    public void jsPropsDriveTheRefreshers() {
        ThemedReactContext context = ReactContexts.themed();
        List managers = new CommonReactPackage().createViewManagers(ReactContexts.application());
        // The package is expected to give exactly two managers: the pull refresher first, then the
        // strip refresher.
        assertEquals(2, managers.size());

        PulltoRefreshLayoutManager pull = (PulltoRefreshLayoutManager) managers.get(0);
        assertEquals("AMYPullRefresher", pull.getName());
        PullToRefreshLayout layout = pull.createView(context, null);
        // JS props arrive as a map; here refreshing is set to true and enabled to false in one
        // update.
        pull.updateProperties(layout, new ReactStylesDiffMap(JavaOnlyMap.of("refreshing", true, "enabled", false)));
        assertTrue(layout.isRefreshing());
        assertFalse(layout.isPullToRefreshEnabled());
        pull.updateProperties(layout, new ReactStylesDiffMap(JavaOnlyMap.of("refreshing", false)));
        // Five seconds of looper time lets any closing scroll finish before refreshing is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(layout.isRefreshing());

        PulltoRefreshAnimationLayoutManager strip = (PulltoRefreshAnimationLayoutManager) managers.get(1);
        assertEquals("AMYStripRefresher", strip.getName());
        PullToRefreshAnimationLayout stripLayout = strip.createView(context, null);
        strip.updateProperties(stripLayout, new ReactStylesDiffMap(JavaOnlyMap.of("enabled", false, "refreshing", false)));
        assertFalse(stripLayout.isPullToRefreshEnabled());
        assertFalse(stripLayout.isRefreshing());
    }

    @Test
    public void pullingDownPlainContentAtItsTopRefreshes() {
        ThemedReactContext context = ReactContexts.themed();
        List managers = new CommonReactPackage().createViewManagers(ReactContexts.application());

        PulltoRefreshLayoutManager pull = (PulltoRefreshLayoutManager) managers.get(0);
        PullToRefreshLayout layout = pull.createView(context, null);
        // The content goes in through the manager's addView, as the UI manager adds children.
        pull.addView(layout, clickableContent(context), 0);
        // A 900 px drag down on content that cannot scroll is expected to start a refresh.
        layOutAndDrag(layout, 300, 1200);
        assertTrue(layout.isRefreshing());

        PulltoRefreshAnimationLayoutManager strip = (PulltoRefreshAnimationLayoutManager) managers.get(1);
        PullToRefreshAnimationLayout stripLayout = strip.createView(context, null);
        strip.addView(stripLayout, clickableContent(context), 0);
        // As in RN, the layout sits under a root view, which it tells when its pull takes the gesture.
        new ReactRootView(context).addView(stripLayout);
        layOutAndDrag(stripLayout, 300, 1200);
        assertTrue(stripLayout.isRefreshing());
    }

    @Test
    public void scrollingTheContentWhileRefreshingKeepsTheHeaderRefreshing() throws InterruptedException {
        ThemedReactContext context = ReactContexts.themed();
        List managers = new CommonReactPackage().createViewManagers(ReactContexts.application());

        PulltoRefreshLayoutManager pull = (PulltoRefreshLayoutManager) managers.get(0);
        PullToRefreshLayout layout = pull.createView(context, null);
        pull.addView(layout, clickableContent(context), 0);
        layOutAndDrag(layout, 300, 1200);
        assertTrue(layout.isRefreshing());
        // A 300 px drag back up while refreshing must not end the refresh.
        layOutAndDrag(layout, 1200, 900);
        idleThroughAScroll();
        assertTrue(layout.isRefreshing());
        // A negative scrollY means the header is still showing above the content.
        assertTrue(layout.getScrollY() < 0);
    }

    @Test
    public void pullingUpAStripLayoutThatPullsFromTheEndRefreshesFromItsFooter() {
        ThemedReactContext context = ReactContexts.themed();
        final boolean[] refreshed = {false};

        PullToRefreshAnimationLayout stripLayout = new PullToRefreshAnimationLayout(context, PullToRefreshAnimationLayout.MODE_PULL_FROM_END) {
            @Override
            protected boolean isReadyForPullEnd() {
                // canScrollVertically(1) is false when nothing lies below, so the end counts as
                // reached.
                return !getRefreshableView().canScrollVertically(1);
            }
        };
        stripLayout.addView(clickableContent(context), 0);
        // Taken before the layout pass, so the content leaves the footer its room.
        stripLayout.getRefreshableView();
        stripLayout.setOnRefreshListener(() -> refreshed[0] = true);
        new ReactRootView(context).addView(stripLayout);
        // A 900 px drag upward, from 1200 to 300, pulls from the end.
        layOutAndDrag(stripLayout, 1200, 300);
        assertTrue(refreshed[0]);
        assertTrue(stripLayout.isRefreshing());
    }

    @Test
    public void pullingUpALayoutThatPullsFromTheEndRefreshesFromItsFooter() {
        ThemedReactContext context = ReactContexts.themed();
        final boolean[] refreshed = {false};

        PullToRefreshLayout layout = new PullToRefreshLayout(context, PullToRefreshLayout.MODE_PULL_FROM_END) {
            @Override
            protected boolean isReadyForPullEnd() {
                return !getRefreshableView().canScrollVertically(1);
            }
        };
        layout.addView(clickableContent(context), 0);
        // Taken before the layout pass, so the content leaves the footer its room.
        layout.getRefreshableView();
        layout.setOnRefreshListener(() -> refreshed[0] = true);
        layOutAndDrag(layout, 1200, 300);
        assertTrue(refreshed[0]);
        assertTrue(layout.isRefreshing());
    }

    @Test
    public void contentAddedToABothWaysLayoutSitsAboveTheFooterAndIsTheRefreshableView() {
        ThemedReactContext context = ReactContexts.themed();
        List managers = new CommonReactPackage().createViewManagers(ReactContexts.application());

        PulltoRefreshLayoutManager pull = (PulltoRefreshLayoutManager) managers.get(0);
        // Built directly in MODE_DEFAULT rather than through createView.
        PullToRefreshLayout layout = new PullToRefreshLayout(context, PullToRefreshLayout.MODE_DEFAULT);
        View content = new View(context);
        pull.addView(layout, content, 0);
        // Added at index 0 through the manager, the content is expected at index 1, with one of
        // the layout's own children staying first.
        assertEquals(1, layout.indexOfChild(content));
        assertSame(content, layout.getRefreshableView());

        PulltoRefreshAnimationLayoutManager strip = (PulltoRefreshAnimationLayoutManager) managers.get(1);
        PullToRefreshAnimationLayout stripLayout = new PullToRefreshAnimationLayout(context, PullToRefreshAnimationLayout.MODE_BOTH);
        View stripContent = new View(context);
        strip.addView(stripLayout, stripContent, 0);
        assertEquals(1, stripLayout.indexOfChild(stripContent));
        assertSame(stripContent, stripLayout.getRefreshableView());
    }

    @Test
    public void anEndOnlyLayoutRefreshingInCodeScrollsItsFooterIn() throws InterruptedException {
        ThemedReactContext context = ReactContexts.themed();

        PullToRefreshAnimationLayout stripLayout = new PullToRefreshAnimationLayout(context, PullToRefreshAnimationLayout.MODE_PULL_FROM_END);
        stripLayout.addView(new View(context), 0);
        // Refreshing is turned on in code, with no drag, in the end-only mode.
        stripLayout.setRefreshing(true);
        idleThroughAScroll();
        assertTrue(stripLayout.isRefreshing());
        // A positive scrollY means the content has moved up and the footer shows below it.
        assertTrue(stripLayout.getScrollY() > 0);

        PullToRefreshLayout layout = new PullToRefreshLayout(context, PullToRefreshLayout.MODE_PULL_FROM_END);
        layout.addView(new View(context), 0);
        layout.setRefreshing(true);
        idleThroughAScroll();
        assertTrue(layout.isRefreshing());
        assertTrue(layout.getScrollY() > 0);
    }
}
