/*
 * Attaches a CardModule with its container view to a QuavoLixModuleManager for a Robolectric
 * activity, starts it with data, then sends lifecycle events by method name through
 * ModuleLifecycleDispatcher. The recorded calls must appear in delivery order. sendEventByClass
 * must return the module's requestData answer. Once onDestroy is dispatched, a later onResume must
 * reach no module.
 */
package com.quavolix.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Page modules as a Velmefen page drives them: registered, started with data, then told the page's lifecycle through ModuleLifecycleDispatcher. */
@RunWith(RobolectricTestRunner.class)
public class QuavoLixModuleManagerTest {
    /**
     * The inner CardModule appends here, so both the entries and their order are checked.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * An inner class, so it can write to the test's calls list.
     */
    class CardModule extends BaseModule {
        @Override
        public void onDataChanged(Object data) {
            calls.add("data:" + data);
        }

        @Override
        public void onResume() {
            calls.add("resume");
        }

        @Override
        public void onActSaveInstanceState(Bundle bundle) {
            // Reads key "k" from the Bundle passed to dispatchLifecycle, giving "save:v".
            calls.add("save:" + bundle.getString("k"));
        }

        @Override
        public Object requestData(int eventType, Object data) {
            // For event 7 and data "x" this returns "7:x".
            return eventType + ":" + data;
        }
    }

    @Test
    public void modulesGetDataLifecycleAndQueries() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        QuavoLixModuleManager manager = new QuavoLixModuleManager(activity, false);
        CardModule module = new CardModule();
        View container = new FrameLayout(activity);
        // start delivers its argument to onDataChanged, recording "data:first".
        manager.attachModule(container, module).start("first");
        assertSame(activity, module.getActivity());
        assertSame(container, module.getRootView());

        ModuleLifecycleDispatcher.dispatchLifecycle("onResume", manager);
        Bundle state = new Bundle();
        state.putString("k", "v");
        // The Bundle passed after the manager is handed to the module's onActSaveInstanceState.
        ModuleLifecycleDispatcher.dispatchLifecycle("onSaveInstanceState", manager, state);
        assertEquals("[data:first, resume, save:v]", calls.toString());
        assertEquals("7:x", manager.sendEventByClass(CardModule.class, 7, "x"));

        ModuleLifecycleDispatcher.dispatchLifecycle("onDestroy", manager);
        // CardModule does not record onDestroy, so the size stays 3 only if this resume reaches no
        // module.
        ModuleLifecycleDispatcher.dispatchLifecycle("onResume", manager);
        assertEquals(3, calls.size());
    }
}
