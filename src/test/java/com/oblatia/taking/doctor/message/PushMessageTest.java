/*
 * Checks what happens to a push after privacy consent is accepted and the push manager is
 * initialised, as the push SDK's dispatcher hands the push on. A push that is not tapped must
 * produce one stored row and one MessageUpdateEvent that points at that row. A tapped push must
 * start the main activity first and its own page only when the pending-intent cache is launched.
 * setUp prepares the shared state and the EventBus registration before each test. The push helper
 * builds the intent that both tests dispatch.
 */
package com.oblatia.taking.doctor.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.pushsdk.callback.PushCallbackDispatcher;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.taking.doctor.init.PushManager;
import com.oblatia.taking.doctor.message.db.MessageDBManager;
import com.oblatia.taking.doctor.message.db.MessageDO;
import com.oblatia.taking.doctor.message.event.MessageUpdateEvent;
import com.oblatia.taking.doctor.message.manager.PendingIntentCache;
import com.oblatia.taking.doctor.message.model.MessageAdapterModel;
import com.oblatia.taking.doctor.privancy.UserPrivacyPolicyController;
import com.velmefen.seeyou.ui.activity.user.controller.UserController;
import com.oblatia.taking.doctor.EarlierTests;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * A push the SDK hands on after consent: a message is stored and announced; a tapped one opens
 * its page, after the main screen when the app is not in front.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Written only by onUpdate, so it stays null until an event arrives; the first test's wait
     * loop relies on that.
     */
    private MessageUpdateEvent update;

    @Subscribe
    public void onUpdate(MessageUpdateEvent event) {
        update = event;
    }

    @Before
    public void setUp() {
        AppContextHolder.init(app);
        EarlierTests.endTheirActivities();
        // Consent is accepted before the push manager is initialised, so the init runs with the
        // flag already set.
        UserPrivacyPolicyController.getInstance().setAcceptedFirstStart(true);
        PushManager.getInstance().init();
        // Registered per test and unregistered in tearDown, so a later test's events never reach
        // an instance whose test has ended.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    private static Intent push(String json, boolean click) {
        // The model holds the JSON twice: once as given and once Base64-encoded without line
        // breaks, the same form the stored original data takes.
        PushMsgModel msg = new PushMsgModel(json, Base64.encodeToString(json.getBytes(), Base64.NO_WRAP));
        msg.setClick(click);
        Intent intent = new Intent();
        // "socket_data" is the extra key the dispatcher reads the model from, the same key the
        // socket listeners use.
        intent.putExtra("socket_data", msg);
        return intent;
    }

    @Test
    public void aPushedMessageIsStoredForTheUserAndAnnounced() throws Exception {
        // Type 5 is the type the stored row is queried by below; click is false, so the push is
        // handled as a message to keep rather than a page to open.
        PushCallbackDispatcher.getInstance().dispatchIntent(7, push("{\"type\":5,\"leap_type\":1,\"title\":\"Recipe signed\"}", false));
        // Waits at most 100 rounds of 20 ms, about 2 s, idling the main looper each round so
        // posted work runs; it stops early once onUpdate has fired.
        for (int i = 0; i < 100 && update == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(update);
        // Queries by the current user's id and type 5; exactly one row shows the push was stored
        // once and for this user.
        List<MessageDO> stored = MessageDBManager.getInstance().queryMessages(UserController.getInstance().getUserId(app), 5);
        assertEquals(1, stored.size());
        assertEquals("Recipe signed", new MessageAdapterModel(stored.get(0)).getTitle());
        // The event's model wraps the very row that was stored, so listeners receive the saved
        // message with its id.
        assertEquals(stored.get(0).getId(), update.messageModel.getMessageDO().getId());
    }

    @Test
    public void aTappedPushOpensItsPageAfterTheMainScreen() {
        // With click set and a uri given, the dispatcher opens a page instead of storing the
        // message; the shadow application records each started activity in order.
        PushCallbackDispatcher.getInstance().dispatchIntent(7, push("{\"type\":5,\"uri\":\"oblatia:///my/privacy/setting\"}", true));

        // The main screen is started first, while the page's intent is held in PendingIntentCache
        // until launchPendingIntent is called, so the page is the second recorded start.
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals("com.oblatia.taking.doctor.MainActivity", home.getComponent().getClassName());
        PendingIntentCache.getInstance().launchPendingIntent();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(NotificationTranslucentActivity.class.getName(), page.getComponent().getClassName());
        // The 7 passed to dispatchIntent reaches the page as pushClientType; the default 0 would
        // show that the extra was never set.
        assertEquals(7, page.getIntExtra("pushClientType", 0));
    }
}
