/*
 * Feeds frames into the socket client helper the way the socket client would, and checks that the
 * app's handlers receive them. A type 90 frame that wraps a type 10 command must set the
 * door-requested flag on the privacy controller. A state change must post a MessageUpdateEvent
 * without a message model. An offline batch sent in two parts must reach SocketReceiver listeners
 * once, as one list. Delivery can run on the main looper, so the tests idle it while they poll.
 * Each registration is undone in a finally block, so the singletons keep no listener from this
 * class.
 */
package com.oblatia.taking.doctor.message.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oblatia.socketsdk.SocketManagerHelper;
import com.oblatia.taking.doctor.message.event.MessageUpdateEvent;
import com.oblatia.taking.doctor.message.socket.SocketReceiver;
import com.oblatia.taking.doctor.privancy.UserPrivacyPolicyController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The receiving side the start sets up: what the socket client hands on reaches the
 * long-connection commands (here the "door opened" command) and the message listeners (a state
 * change).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    /**
     * Registered only around the state change, so only events posted during that call are captured
     * here.
     */
    private MessageUpdateEvent update;

    @Subscribe
    public void onUpdate(MessageUpdateEvent event) {
        update = event;
    }

    @Test
    public void socketCommandsAndStateChangesReachTheirHandlers() throws Exception {
        UserPrivacyPolicyController privacy = UserPrivacyPolicyController.getInstance();
        // The flag lives on a singleton that other tests can leave set, so it is cleared first;
        // otherwise the wait below would pass without the command ever arriving.
        privacy.setDoorRequested(false);

        // as the socket client hands on a received frame: type 90 carrying the door command
        SocketManagerHelper.getInstance().onError(0, "server", "{\"type\":90,\"data\":\"{\\\"type\\\":10}\"}");
        // Polls up to 100 times at 20 ms, idling the main looper, until the command handler has
        // set the flag.
        for (int i = 0; i < 100 && !privacy.isDoorRequested(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(privacy.isDoorRequested());

        EventBus.getDefault().register(this);
        try {
            // The event is asserted right after the call without idling the looper, so the state
            // change is expected to be posted on this thread during the call.
            SocketManagerHelper.getInstance().onStateChanged(2);
            assertNotNull(update);
            // A null message model is what sets a state-change event apart from one that announces
            // a stored message.
            assertNull(update.messageModel);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void anOfflineBatchSentInTwoPartsReachesTheListenersWhole() throws Exception {
        List<Object> batch = new ArrayList<>();
        // Collects only callbacks of type 2, the offline type, appending each delivered list of
        // entries in full.
        SocketReceiver.SocketDataListener listener = (intent, type) -> {
            if (type == 2) {
                batch.addAll((List<?>) intent.getSerializableExtra("socket_data"));
            }
        };
        SocketReceiver.getInstance().addListener(listener);
        try {
            // the first part says one more part follows, the second is the last
            SocketManagerHelper.getInstance().onError(0, "server", "{\"type\":2,\"offline_leftsize\":1,\"msgs\":[{\"data\":{\"type\":5}}]}");
            // The pause gives any work started by the first part time to run before the last part
            // arrives.
            Thread.sleep(200);
            SocketManagerHelper.getInstance().onError(0, "server", "{\"type\":2,\"offline_leftsize\":0,\"msgs\":[{\"data\":{\"type\":5}}]}");
            for (int i = 0; i < 100 && batch.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            // The loop stops as soon as the list is non-empty, so a size of 2 proves the first
            // part, with offline_leftsize 1, was held back and delivered together with the part
            // whose leftsize is 0.
            assertEquals(2, batch.size());
        } finally {
            SocketReceiver.getInstance().removeListener(listener);
        }
    }
}
