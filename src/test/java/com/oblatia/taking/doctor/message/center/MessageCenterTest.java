package com.oblatia.taking.doctor.message.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.socketsdk.SocketManagerHelper;
import com.oblatia.taking.doctor.message.event.MessageUpdateEvent;
import com.oblatia.taking.doctor.message.socket.SocketController;
import com.oblatia.taking.doctor.privancy.UserPrivacyPolicyController;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * The receiving side the start sets up: the socket client, on which the user's login reaches the
 * server; what the socket hands on reaches the long-connection commands (here the "door opened"
 * command) and the message listeners (a state change).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCenterTest {
    private MessageUpdateEvent update;

    @Subscribe
    public void onUpdate(MessageUpdateEvent event) {
        update = event;
    }

    @Test
    public void socketCommandsAndStateChangesReachTheirHandlers() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        UserPrivacyPolicyController privacy = UserPrivacyPolicyController.getInstance();
        privacy.setDoorRequested(false);
        MessageCenter.getInstance().init();
        // the socket helper has one listener, which the start's init set once: another test may
        // have put its own there since
        SocketManagerHelper.getInstance().setListener(SocketController.getInstance());

        // as the socket client hands on a received frame: type 90 carrying the door command
        SocketManagerHelper.getInstance().onError(0, "server", "{\"type\":90,\"data\":\"{\\\"type\\\":10}\"}");
        for (int i = 0; i < 100 && !privacy.isDoorRequested(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(privacy.isDoorRequested());

        EventBus.getDefault().register(this);
        try {
            SocketManagerHelper.getInstance().onStateChanged(2);
            assertNotNull(update);
            assertNull(update.messageModel);
        } finally {
            EventBus.getDefault().unregister(this);
        }
    }

    @Test
    public void theStartSetsUpTheSocketSoThatTheUsersLoginReachesTheServer() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            server.setSoTimeout(5000);
            System.setProperty("rtc.server", "127.0.0.1:" + server.getLocalPort());
            MessageCenter.getInstance().init();
            // as the push binding logs in the signed-in user
            SocketManagerHelper.getInstance().login(9001);
            try (Socket connection = server.accept()) {
                String line = new BufferedReader(new InputStreamReader(connection.getInputStream())).readLine();
                JSONObject login = new JSONObject(line);
                assertEquals("login", login.getString("op"));
                assertEquals("9001", login.getString("cid"));
            }
        } finally {
            SocketManagerHelper.getInstance().logout();
            System.clearProperty("rtc.server");
        }
    }
}
