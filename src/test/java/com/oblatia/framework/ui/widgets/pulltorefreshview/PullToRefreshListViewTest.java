/*
 * Feeds synthetic drags to a PullToRefreshListView and a PullToRefreshAnimationView, each laid out
 * at full size in a Robolectric activity, and counts refresh listener calls. Every drag is a down,
 * ten evenly spaced moves and an up, spread over 200 ms. A refresh is expected only for a pull
 * long enough in the view's direction, with refreshing enabled. The looper is then run for a
 * second to let the scroll settle before scrollY is checked.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.oblatia.framework.ui.widgets.pulltoview.PullToRefreshAnimationBase;
import com.oblatia.framework.ui.widgets.pulltoview.PullToRefreshAnimationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * Pulling a list down from its top refreshes it; a short pull or a disabled view does not. A list
 * made to pull up refreshes when pulled up at its end.
 */
@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    /**
     * Synthesises a straight vertical drag at x = 100, with every event sharing the down time t.
     * Moves come 10 ms apart, each a tenth further along, so a drag from 100 to 1000 moves through
     * 190, 280 and so on up to 1000 at t + 100.
     */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            float y = fromY + (toY - fromY) * i / 10;
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        // The up arrives 100 ms after the last move, at the final y.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    /**
     * Sets the view as content and forces a 1080 by 1920 layout, so it has real bounds and
     * children before any touch is sent.
     */
    private static <V extends View> V laidOut(Activity activity, V view) {
        activity.setContentView(view);
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    @Test
    public void aLongPullRefreshesUntilComplete_aShortOneSpringsBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView view = laidOut(activity, new PullToRefreshListView(activity));
        int[] refreshes = {0};
        view.setOnRefreshListener(() -> refreshes[0]++);

        // A 10 px pull is expected to be too short to trigger a refresh.
        drag(view, 100, 110);
        assertEquals(0, refreshes[0]);

        // A 900 px pull is expected to trigger exactly one refresh and leave the view refreshing.
        drag(view, 100, 1000);
        assertEquals(1, refreshes[0]);
        assertTrue(view.isRefreshing());

        view.onRefreshComplete();
        // Runs the main looper for one second so any spring-back has finished before scrollY is
        // expected to be back at 0.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(view.isRefreshing());
        assertEquals(0, view.getScrollY());
    }

    @Test
    public void aDisabledViewDoesNotRefresh() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView view = laidOut(activity, new PullToRefreshListView(activity));
        int[] refreshes = {0};
        view.setOnRefreshListener(() -> refreshes[0]++);
        // With refreshing disabled, the same 900 px pull that refreshes in the test above must not
        // reach the listener.
        view.setPullToRefreshEnabled(false);
        drag(view, 100, 1000);
        assertEquals(0, refreshes[0]);
    }

    @Test
    public void anAnimatedListMadeToPullUpRefreshesWhenPulledUpAtItsEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshAnimationView view = laidOut(activity,
                new PullToRefreshAnimationView(activity, PullToRefreshAnimationBase.MODE_PULL_UP));
        int[] refreshes = {0};
        view.setOnRefreshListener(() -> refreshes[0]++);

        // A 900 px upward drag on a view built in pull-up mode. After the looper runs, the view is
        // expected to stay scrolled past its end, with scrollY above 0.
        drag(view, 1000, 100);
        assertEquals(1, refreshes[0]);
        assertTrue(view.isRefreshing());
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(view.getScrollY() > 0);
    }
}
