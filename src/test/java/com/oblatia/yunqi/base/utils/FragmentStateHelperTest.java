/*
 * Drives a support fragment through its host activity's lifecycle with Robolectric and checks what
 * a FragmentStateHelper built around it reports. Visibility changes go to a scene listener, and
 * lifecycle steps go to a callback. The helper, listener and callback are all in place before the
 * fragment is added, so the test expects them to hear each later step, from resume through
 * destroy.
 */
package com.oblatia.yunqi.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A fragment's state helper follows its lifecycle through yunqi's lifecycle observer. */
@RunWith(RobolectricTestRunner.class)
public class FragmentStateHelperTest {

    @Test
    public void visibilityFollowsResumeAndPauseAndCallbacksHearTheLifecycle() {
        // Only create() runs here; start and resume come later, so the fragment joins an activity
        // that is created but not yet started.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).create();
        Fragment fragment = new Fragment();
        // Made with the fragment, before it is added, as BaseYunqiFragment makes it.
        FragmentStateHelper<Object> helper = new FragmentStateHelper<>(fragment);
        // Each entry reads "visible@scene", such as "true@1" for visible in scene 1.
        List<String> scenes = new ArrayList<>();
        List<String> events = new ArrayList<>();
        FragmentStateHelper.SceneListener listener = (visible, scene) -> scenes.add(visible + "@" + scene);
        FragmentStateHelper.FragmentLifecycleCallback callback = new FragmentStateHelper.FragmentLifecycleCallback() {
            @Override
            public void onHiddenChanged(boolean hidden) {
            }

            @Override
            public void onUserVisibleHintChanged(boolean isVisibleToUser) {
            }

            @Override
            public void onResume() {
                events.add("resume");
            }

            @Override
            public void onDestroy() {
                events.add("destroy");
            }
        };
        helper.addSceneListener(listener);
        helper.addLifecycleCallback(callback);
        // commitNow adds the fragment synchronously, so it is attached before start() runs.
        controller.get().getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();

        controller.start().resume();
        // Resuming is expected to report visible exactly once.
        assertEquals(Arrays.asList("true@1"), scenes);

        controller.pause();
        // The hidden report is checked only after the main looper has run any work queued during
        // pause.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("true@1", "false@1"), scenes);

        controller.stop().destroy();
        // The hidden-changed and visible-hint callbacks record nothing, so only resume and destroy
        // appear, in that order.
        assertEquals(Arrays.asList("resume", "destroy"), events);
        assertTrue(helper.isDestroyed());
    }
}
