package com.velmefen.seeyou.ui.activity.community.task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.quavolix.ecoflowtaskview.EcoFlowTaskManager;
import com.quavolix.ecoflowtaskview.model.UCoinTaskParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The community pendant task: the float-task manager's callbacks reach the home and review tasks. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTaskManagerTest {

    private ActivityController<Activity> page;

    // A started pendant shows its float on the top page: the test opens its own page rather than
    // find whatever page an earlier test left in ActivityStackManager.
    @Before
    public void openPage() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        ActivityStackManager.getInstance().init(RuntimeEnvironment.getApplication());
        page = Robolectric.buildActivity(Activity.class).setup();
    }

    @After
    public void closePage() {
        page.pause().stop().destroy();
    }

    // Each pendant's float is keyed by its page's task key, the key its task starts.
    private static UCoinTaskParam param(int id, int type, String pageKey) {
        UCoinTaskParam param = new UCoinTaskParam();
        param.setTask_id(id);
        param.setTask_key(pageKey);
        param.setType(type);
        return param;
    }

    @Test
    public void finishedPendantsAreCommittedAndAnotherPagesPendantClearsTheHomeOne() {
        CommunityTaskManager.bindTaskByType(param(5, 1, "community_home_feeds"));
        CommunityTaskFlowView home = CommunityTaskManager.fetchHomeTaskHolder().getTask().getFlowViewImpl();
        assertTrue(home.hasValidTask());
        assertTrue(CommunityTaskManager.INSTANCE.getCellingAndScrollDown());

        // every pendant was removed because the user finished the task: the home one is committed
        EcoFlowTaskManager.getInstance().removeAllTaskFloats();
        assertFalse(home.hasValidTask());

        // a pendant bound to the ttq page replaces the home one: one pendant task at a time
        CommunityTaskManager.bindTaskByType(param(6, 1, "community_home_feeds"));
        CommunityTaskManager.updateHomeTask();
        assertTrue(CommunityTaskManager.fetchHomeTaskHolder().getTask().isStart());
        CommunityTaskManager.bindCommunityTask(param(7, 1, "community_ttq"));
        assertFalse(home.hasValidTask());
        assertTrue(CommunityTaskManager.hasTtqTaskId());
        assertTrue(CommunityTaskManager.INSTANCE.getTaskBound());
    }
}
