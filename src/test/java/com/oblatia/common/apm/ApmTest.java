/*
 * Feeds a crash and a dropped-frame message into the APM code, then reads the records back from
 * the APM Room database. Each test starts from an emptied table. The class and per-test hooks call
 * EarlierTests so that APM starts again with the next test's application.
 */
package com.oblatia.common.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import com.oblatia.common.crash.CrashSaveHandler;
import com.oblatia.common.monitor.frame.FrameMonitor;
import com.oblatia.common.new_apm.db.ApmBean;
import com.oblatia.common.new_apm.db.ApmDatabaseManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.monitor.bean.DropFramesBean;
import com.oblatia.monitor.services.MessageHandler;
import com.oblatia.taking.doctor.EarlierTests;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** APM: crashes and dropped frames end up as records in the APM Room database. */
@RunWith(RobolectricTestRunner.class)
public class ApmTest {
    private Application app;

    @BeforeClass
    public static void apmStartsWithTheFirstTestsApp() {
        EarlierTests.letTheNextStartBeginApm();
    }

    @After
    public void apmStartsWithTheNextTestsApp() {
        EarlierTests.letTheNextStartBeginApm();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Sets the holder and empties the table, so onlyRecord's count of one sees only this
        // test's record.
        AppContextHolder.init(app);
        ApmDatabaseManager.getInstance(app).clearAll();
    }

    /**
     * Fails unless the table holds exactly one record, and returns it.
     */
    private ApmBean onlyRecord() {
        List<ApmBean> all = ApmDatabaseManager.getInstance(app).getDao().getAll();
        assertEquals(1, all.size());
        return all.get(0);
    }

    @Test
    public void crashIsStoredWithItsClassifiedStack() throws Exception {
        // The handler is called directly with an OutOfMemoryError instead of throwing one, so the
        // test thread goes on; the record is already stored when onlyRecord reads right after.
        new CrashSaveHandler(app).uncaughtException(Thread.currentThread(), new OutOfMemoryError("big"));

        ApmBean bean = onlyRecord();
        assertEquals("apm_crash", bean.path);
        JSONObject attributes = new JSONObject(bean.attributes);
        // The OutOfMemoryError is classified as type oom.
        assertEquals("oom", attributes.getString("type"));
        assertTrue(attributes.getString("callstack").contains("OutOfMemoryError: big"));
    }

    @Test
    public void droppedFrameReportedByTheMonitorBecomesAnApmRecord() throws Exception {
        ApmManager.getInstance().initMonitors(app, false, true);
        // the reporters attach with the first activity the tracker sees
        org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup();

        DropFramesBean drop = new DropFramesBean();
        // The stored cost is this value divided by 1,000,000: 120_000_000 becomes 120.
        drop.frameCostTime = 120_000_000L;
        drop.topActivityName = "HomeActivity";
        Bundle bundle = new Bundle();
        bundle.putParcelable("dropframesbean", drop);
        Message message = Message.obtain();
        message.what = MessageHandler.MSG_DROP_FRAME;
        message.obj = bundle;
        assertTrue(new MessageHandler().send(message));
        // Waits 300 ms, then runs the main looper's pending work before reading the table, giving
        // the report time to reach the database.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        List<ApmBean> all = ApmDatabaseManager.getInstance(app).getDao().getAll();
        ApmBean frame = null;
        // The table may hold other records, so the drop-frame record is picked by its path, and
        // the last match wins; if none matches, frame stays null and reading its attributes
        // throws.
        for (ApmBean bean : all) {
            if (MessageHandler.EVENT_DROP_FRAME.equals(bean.path)) {
                frame = bean;
            }
        }
        JSONObject attributes = new JSONObject(frame.attributes);
        assertEquals(120, attributes.getLong("cost"));
        assertEquals("HomeActivity", attributes.getString("page"));
        assertTrue(frame.timestamp > 0);
    }
}
