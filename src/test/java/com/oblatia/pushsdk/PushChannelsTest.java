/*
 * Tests push channel selection and message delivery. Before each test the push singletons are
 * swapped for fresh instances by reflection on their holder classes, and after it the originals go
 * back. One test lets the vendor content providers register their channels, serves a channel
 * choice from MockWebServer and checks the fallback to the base channel. The others feed an HMS
 * token and message, a message sent before any callback, and a tapped vivo notification, and check
 * what recorder callbacks log.
 */
package com.oblatia.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.huawei.hms.push.RemoteMessage;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.hwpushsdk.HwPushContentProvider;
import com.oblatia.hwpushsdk.manager.HwPushManager;
import com.oblatia.hwpushsdk.receiver.HuaWeiPushReceiver;
import com.oblatia.pushsdk.callback.IPushCallback;
import com.oblatia.pushsdk.client.PushBroadcastManager;
import com.oblatia.pushsdk.client.PushResultHandler;
import com.oblatia.pushsdk.http.PushEndpoint;
import com.oblatia.pushsdk.model.PushMsgModel;
import com.oblatia.pushsdk.store.LocalPushStore;
import com.oblatia.oppopushsdk.OppoPushContentProvider;
import com.oblatia.oppopushsdk.client.OppoPushClient;
import com.oblatia.vivopushsdk.VivoPushContentProvider;
import com.oblatia.vivopushsdk.activity.VivoPushClickActivity;
import com.oblatia.vivopushsdk.client.VivoPushChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** Push: the channel the server picks, the fall back to the base channel, and what HMS hands in. */
@RunWith(RobolectricTestRunner.class)
public class PushChannelsTest {

    /**
     * Maps each holder's static instance field to its original value, which restorePushState
     * writes back.
     */
    private final Map<Field, Object> replaced = new HashMap<>();

    /** The push singletons outlive a test class in the sandbox: each test starts from fresh ones. */
    @Before
    public void freshPushState() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        fresh(PushManager.class, "SingletonHolder");
        fresh(com.oblatia.pushsdk.callback.PushCallbackDispatcher.class, "InstanceHolder");
        fresh(com.oblatia.pushsdk.callback.PushMessageCache.class, "InstanceHolder");
    }

    /** ...and puts back the ones the app's start registered with, for the tests after. */
    @After
    public void restorePushState() throws Exception {
        for (Map.Entry<Field, Object> entry : replaced.entrySet()) {
            entry.getKey().set(null, entry.getValue());
        }
    }

    private void fresh(Class<?> type, String holder) throws Exception {
        // Holder classes are nested classes named Outer$Holder with a static field called
        // "instance".
        Field field = Class.forName(type.getName() + "$" + holder).getDeclaredField("instance");
        field.setAccessible(true);
        // putIfAbsent keeps the first saved value, so replacing the same field twice still
        // restores the original and not a test's fresh instance.
        replaced.putIfAbsent(field, field.get(null));
        // The singleton's no-arg constructor is not public, so it is opened by reflection to build
        // the fresh instance.
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        field.set(null, constructor.newInstance());
    }

    @Test
    public void initTakesTheServersChannelAndFallsBackToTheBaseChannelWhenItDeclines() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        MockWebServer server = new MockWebServer();
        // The server's preferred channel is 6 and its base channel is 4; the assertions below
        // treat 6 as vivo and 4 as OPPO.
        server.enqueue(new MockResponse().setBody("{\"data\":{\"channel\":6,\"base_channel\":4}}"));
        server.start();
        try {
            PushEndpoint.circleEndpoint = new PushEndpoint(server.url("/").toString(), "user_cid_channel", 1);
            // the platform creates the vendor modules' providers at start; they register their channels
            Robolectric.setupContentProvider(HwPushContentProvider.class);
            Robolectric.setupContentProvider(OppoPushContentProvider.class);
            Robolectric.setupContentProvider(VivoPushContentProvider.class);
            List<Integer> ids = new ArrayList<>();
            for (ChannelEntry entry : PushBroadcastManager.getInstance().getCallbacks()) {
                ids.add(entry.getChannelId());
            }
            // The three providers must together register channels 4, 6 and 7.
            assertTrue(ids.toString(), ids.containsAll(Arrays.asList(4, 6, 7)));

            PushSDK.getInstance().init(PushSDKInitParams.builder().setXiaomiAppId("id").setXiaomiAppKey("key")
                    .setOppoAppKey("oppo-key").setOppoSecret("oppo-secret").build());

            // The init call first asks the configured endpoint path for the channel choice.
            assertEquals("/user_cid_channel", server.takeRequest(5, TimeUnit.SECONDS).getPath());
            // vivo (6) is not on this device: push falls back to the base channel, OPPO (4)
            waitFor(() -> OppoPushClient.getInstance().getListener() != null);
            assertEquals("Oppo", PushManager.getInstance().getCurrentChannelName());
            // The vivo channel still gets a listener even though it is not the current channel.
            assertNotNull(VivoPushChannel.getInstance().getListener());
            assertEquals("Oppo", PushManager.getInstance().getDefaultChannelName());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void hmsTokenAndPassThroughMessageReachTheCallbacks() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        final List<String> events = new ArrayList<>();
        IPushCallback callback = recorder("app", events);
        // as PushManager starts the Huawei channel
        HwPushManager.getInstance().channelEntry.getChannel()
                .init(new PushResultHandler(new LocalPushStore(AppContextHolder.getContext())).mainListener);
        PushSDK.getInstance().registerPushReceiver();
        PushManager.getInstance().addCallback(callback);
        try {
            HuaWeiPushReceiver service = Robolectric.setupService(HuaWeiPushReceiver.class);
            service.onNewToken("hms-token");
            String payload = "{\"type\":3,\"uri\":\"x\"}";
            // NO_WRAP keeps the Base64 payload free of line breaks, which would break the JSON
            // string it is placed in.
            service.onMessageReceived(new RemoteMessage("{\"msgId\":\"m1\",\"payload\":\""
                    + Base64.encodeToString(payload.getBytes(), Base64.NO_WRAP) + "\"}"));
            shadowOf(Looper.getMainLooper()).idle();

            assertTrue(events.toString(), events.contains("app regId hms-token"));
            // Messages from the Huawei channel reach the callbacks tagged with channel 7, once as
            // an intent with the decoded payload and once as a push carrying the message id and
            // type 3.
            assertTrue(events.toString(), events.contains("app intent 7 " + payload));
            assertTrue(events.toString(), events.contains("app push 7 m1 3"));
        } finally {
            PushManager.getInstance().removeCallback(callback);
        }
    }

    @Test
    public void aMessageBeforeAnyCallbackIsKeptForTheFirstCallbackAndThePrimaryOne() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        PushSDK.getInstance().registerPushReceiver();
        // The message is sent on channel 6 while no callback is registered yet, so it must be kept
        // for later delivery.
        PushBroadcastManager.getInstance().sendSocketData(new PushMsgModel("{\"type\":1}", "e30="), 6);
        shadowOf(Looper.getMainLooper()).idle();

        final List<String> got = new ArrayList<>();
        IPushCallback added = recorder("added", got);
        PushManager.getInstance().addCallback(added);
        try {
            assertTrue(got.toString(), got.contains("added intent 6 {\"type\":1}"));
            PushSDK.getInstance().setCallback(recorder("primary", got));
            // The primary callback set through PushSDK also receives the kept message, after the
            // first added callback already has.
            assertTrue(got.toString(), got.contains("primary intent 6 {\"type\":1}"));
            // each kept message is handed on once
            got.clear();
            IPushCallback later = recorder("later", got);
            PushManager.getInstance().addCallback(later);
            PushManager.getInstance().removeCallback(later);
            // A callback added after both deliveries gets nothing, because each kept message goes
            // to the first added callback and the primary one and is not handed out again.
            assertTrue(got.toString(), got.isEmpty());
        } finally {
            PushManager.getInstance().removeCallback(added);
            PushSDK.getInstance().setCallback(null);
        }
    }

    @Test
    public void aTappedVivoNotificationReachesTheCallbacksAsATap() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        PushSDK.getInstance().registerPushReceiver();
        final List<String> got = new ArrayList<>();
        IPushCallback callback = recorder("app", got);
        PushManager.getInstance().addCallback(callback);
        try {
            String payload = "{\"type\":5}";
            Intent click = new Intent(RuntimeEnvironment.getApplication(), VivoPushClickActivity.class)
                    .putExtra("vivo_push_messageId", 9L)
                    .putExtra("vivo_data", Base64.encodeToString(payload.getBytes(), Base64.NO_WRAP));
            // The click activity must be declared so the platform can resolve the notification's
            // intent to it.
            assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(click, 0));
            // The activity is expected to finish as soon as it has passed the tap on.
            assertTrue(Robolectric.buildActivity(VivoPushClickActivity.class, click).setup().get().isFinishing());
            shadowOf(Looper.getMainLooper()).idle();

            // A tapped vivo message arrives on channel 6 with its click flag set and the decoded
            // payload.
            assertTrue(got.toString(), got.contains("app intent 6 click " + payload));
        } finally {
            PushManager.getInstance().removeCallback(callback);
        }
    }

    /**
     * Logs each callback as one string, for example "app intent 7 {...}", so tests can assert with
     * contains; onAliasSet logs nothing.
     */
    private static IPushCallback recorder(final String name, final List<String> got) {
        return new IPushCallback() {
            @Override
            public void onPushMessage(int type, PushMsgModel model) {
                got.add(name + " push " + type + " " + model.getMsgId() + " " + model.getType());
            }

            @Override
            public void onIntentMessage(int type, Intent intent) {
                PushMsgModel model = (PushMsgModel) intent.getSerializableExtra(PushBroadcastManager.SOCKET_DATA);
                got.add(name + " intent " + type + (model.isClick() ? " click " : " ") + model.getJsonString());
            }

            @Override
            public void onAliasSet(int type, String alias) {
            }

            @Override
            public void onRegIdReceived(String regId) {
                got.add(name + " regId " + regId);
            }
        };
    }

    /**
     * Polls at most 500 times, idling the main looper and sleeping 10 ms each round, about five
     * seconds, then asserts once so a timeout fails the test.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }
}
