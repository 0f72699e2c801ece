package com.velmefen.seeyou.ui.activity.community.task;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblatia.framework.context.AppContextHolder;
import com.quavolix.ecoflowtaskview.EcoFlowTaskManager;
import com.quavolix.ecoflowtaskview.model.UCoinTaskParam;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The community pendant task: the float-task manager's callbacks reach the home and review tasks. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTaskManagerTest {

    private static UCoinTaskParam param(int id, int type) {
        UCoinTaskParam param = new UCoinTaskParam();
        param.setTask_id(id);
        param.setTask_key("browse_" + id);
        param.setType(type);
        return param;
    }

    @Test
    public void finishedPendantsAreCommittedAndAnotherPagesPendantClearsTheHomeOne() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        CommunityTaskManager.bindTaskByType(param(5, 1));
        CommunityTaskFlowView home = CommunityTaskManager.fetchHomeTaskHolder().getTask().getFlowViewImpl();
        assertTrue(home.hasValidTask());
        assertTrue(CommunityTaskManager.INSTANCE.getCellingAndScrollDown());

        // every pendant was removed because the user finished the task: the home one is committed
        EcoFlowTaskManager.getInstance().removeAllTaskFloats();
        assertFalse(home.hasValidTask());

        // a pendant bound to the ttq page replaces the home one: one pendant task at a time
        CommunityTaskManager.bindTaskByType(param(6, 1));
        CommunityTaskManager.updateHomeTask();
        assertTrue(CommunityTaskManager.fetchHomeTaskHolder().getTask().isStart());
        CommunityTaskManager.bindCommunityTask(param(7, 1));
        assertFalse(home.hasValidTask());
        assertTrue(CommunityTaskManager.hasTtqTaskId());
        assertTrue(CommunityTaskManager.INSTANCE.getTaskBound());
    }
}
