/*
 * Checks that the coin-task float manager reads the task key from a page's route bundle and reacts
 * only to a finish event carrying that same key. The route holds the task as JSON under
 * "uri-call-param", and finish events arrive over EventBus.
 */
package com.oblatia.period.base.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.period.base.event.CoinTaskFinishEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Browse-task float: a page entered with a task takes its key, and hears that task finish. */
@RunWith(RobolectricTestRunner.class)
public class CoinTaskFloatManagerTest {

    /**
     * Wraps the task JSON as {"params":{"task":...}}; for example
     * {"task_key":"upload_baby_album_firstly"} becomes the route from which the manager takes that
     * key.
     */
    private static CoinTaskFloatManager enter(FragmentActivity activity, String taskJson) {
        Bundle route = new Bundle();
        route.putString("uri-call-param", "{\"params\":{\"task\":" + taskJson + "}}");
        return new CoinTaskFloatManager(activity, true, route, "");
    }

    private static CoinTaskFinishEvent finished(String key) {
        CoinTaskFinishEvent event = new CoinTaskFinishEvent();
        event.setTaskKey(key);
        event.setTaskFinish(true);
        return event;
    }

    @Test
    public void routedTaskTakesItsKeyAndOnlyItsOwnFinishCounts() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The app context is set from the built activity before the manager is constructed.
        AppContextHolder.init(activity.getApplication());
        CoinTaskFloatManager manager = enter(activity, "{\"task_key\":\"upload_baby_album_firstly\"}");
        assertEquals(CoinTaskFloatManager.UPLOAD_BABY_ALBUM_FIRSTLY, manager.getTaskKey());
        // Entering with this particular key also sets the companion-level uploadFirstly flag.
        assertTrue(CoinTaskFloatManager.Companion.getUploadFirstly());

        // A finish event for a different key must leave the manager unfinished; only the matching
        // key below sets it.
        EventBus.getDefault().post(finished("other_task"));
        assertFalse(manager.getTaskFinish());
        EventBus.getDefault().post(finished(CoinTaskFloatManager.UPLOAD_BABY_ALBUM_FIRSTLY));
        assertTrue(manager.getTaskFinish());
    }
}
