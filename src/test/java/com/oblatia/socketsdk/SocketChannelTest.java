package com.oblatia.socketsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.socketsdk.model.BaseChatModel;
import com.oblatia.taking.doctor.message.socket.SocketController;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The socket: login, a send answered within its timeout, chat, reconnect, and the signature. */
@RunWith(RobolectricTestRunner.class)
public class SocketChannelTest {
    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        server = new LoopbackServer();
        System.setProperty("rtc.server", "127.0.0.1:" + server.serverSocket.getLocalPort());
        SocketManagerHelper.getInstance().init();
    }

    @After
    public void tearDown() throws Exception {
        SocketManagerHelper.getInstance().setListener(SocketController.getInstance()); // as the start left it
        SocketManagerHelper.getInstance().logout();
        System.clearProperty("rtc.server");
        server.serverSocket.close();
    }

    @Test
    public void loginIsAnsweredAndASendGetsItsReplyAndChatReachesThePeer() throws Exception {
        final List<String> seen = new CopyOnWriteArrayList<>();
        SocketManagerHelper helper = SocketManagerHelper.getInstance();
        helper.setListener(new SocketReceiverListener() {
            @Override
            public void onMessage(int status, String message) {
                seen.add("login " + status);
            }

            @Override
            public void onError(int type, String message, String decoded) {
                seen.add("message " + type + " " + decoded);
            }
        });

        helper.login(42);
        JSONObject login = server.received.poll(5, TimeUnit.SECONDS);
        assertEquals("login", login.getString("op"));
        assertEquals("42", login.getString("cid"));
        waitFor(() -> seen.contains("login 2"));
        assertEquals(2, helper.getLoginStatus());

        String sn = helper.getSerialNumber();
        final List<Integer> results = new CopyOnWriteArrayList<>();
        helper.sendMessageWithCallback(sn, encode(new JSONObject().put("sn", sn).put("cmd", 12)), new TimedCallback(5000) {
            @Override
            public void onResult(int sent, int status, int type, String message, String decoded) {
                results.add(status);
            }
        });
        assertEquals(12, server.nextMessage().getInt("cmd"));
        waitFor(() -> results.contains(0));

        BaseChatModel chat = new BaseChatModel();
        chat.setSn("c1");
        chat.setMsgTo("42");
        chat.setChatData("hello");
        assertEquals(0, helper.sendChatMessage(chat));
        JSONObject sent = server.nextMessage();
        assertEquals(3, sent.getInt("cmd"));
        assertEquals("hello", sent.getString("data"));
        waitFor(() -> seen.toString().contains("message 10 {\"type\":10,\"sn\":\"c1\",\"from\":\"42\",\"data\":\"hello\"}"));
    }

    @Test
    public void aSendWithoutConnectionFailsAndALostConnectionLogsInAgain() throws Exception {
        final List<Integer> results = new CopyOnWriteArrayList<>();
        SocketManagerHelper helper = SocketManagerHelper.getInstance();
        helper.sendMessageWithCallback("s1", "e30=", new TimedCallback() {
            @Override
            public void onResult(int sent, int status, int type, String message, String decoded) {
                results.add(status);
            }
        });
        assertEquals(-10001, (int) results.get(0));

        helper.login(7);
        assertNotNull(server.received.poll(5, TimeUnit.SECONDS));
        waitFor(() -> helper.getLoginStatus() == 2);
        server.dropAll();
        waitFor(() -> helper.getLoginStatus() == 3);
        // the client logs in again after a second (the retry is posted from the socket's thread,
        // possibly just after the status is seen)
        JSONObject again = null;
        for (int i = 0; i < 10 && again == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            again = server.received.poll(500, TimeUnit.MILLISECONDS);
        }
        assertEquals("login", again.getString("op"));
        assertEquals("7", again.getString("cid"));
    }

    @Test
    public void authorizationSignatureIsFetchedAndKept() throws Exception {
        MockWebServer http = new MockWebServer();
        http.enqueue(new MockResponse().setBody("{\"data\":{\"sig\":\"sig-1\"}}"));
        http.start();
        System.setProperty(UiHostConfig.PROPERTY_HOST, http.url("/").toString());
        try {
            SocketAuthManager.getInstance().requestAuth(true);
            assertEquals("/v2/imauth", http.takeRequest(5, TimeUnit.SECONDS).getPath());
            waitFor(() -> "sig-1".equals(SocketAuthManager.getInstance().getSig()));
        } finally {
            System.clearProperty(UiHostConfig.PROPERTY_HOST);
            http.shutdown();
        }
    }

    private static String encode(JSONObject json) {
        return Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /**
     * A socket server on this machine: a login is answered with login status 2 (status message,
     * type 40); a message with a serial number is acknowledged (type 11, status 0); a chat message
     * (cmd 3) goes on to the user it is for (type 10).
     */
    static class LoopbackServer {
        final ServerSocket serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
        final Map<String, Writer> users = new ConcurrentHashMap<>();
        final List<Socket> connections = new CopyOnWriteArrayList<>();

        LoopbackServer() throws Exception {
            Thread accept = new Thread(() -> {
                try {
                    while (true) {
                        Socket socket = serverSocket.accept();
                        connections.add(socket);
                        Thread reader = new Thread(() -> serve(socket));
                        reader.setDaemon(true);
                        reader.start();
                    }
                } catch (Exception closed) {
                    // server closed
                }
            });
            accept.setDaemon(true);
            accept.start();
        }

        JSONObject nextMessage() throws Exception {
            JSONObject frame = received.poll(5, TimeUnit.SECONDS);
            return new JSONObject(new String(Base64.decode(frame.getString("data"), Base64.DEFAULT), StandardCharsets.UTF_8));
        }

        void dropAll() throws Exception {
            for (Socket socket : connections) {
                socket.close();
            }
        }

        private void serve(Socket socket) {
            String cid = "";
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                String line;
                while ((line = in.readLine()) != null) {
                    JSONObject frame = new JSONObject(line);
                    received.add(frame);
                    if ("login".equals(frame.getString("op"))) {
                        cid = frame.getString("cid");
                        users.put(cid, out);
                        send(out, new JSONObject().put("type", 40).put("login_status", cid.isEmpty() ? 3 : 2));
                        continue;
                    }
                    JSONObject message = new JSONObject(new String(Base64.decode(frame.getString("data"), Base64.DEFAULT), StandardCharsets.UTF_8));
                    if (message.optInt("cmd") == 3 && users.containsKey(message.optString("to"))) {
                        send(users.get(message.optString("to")), new JSONObject().put("type", 10)
                                .put("sn", message.optString("sn")).put("from", cid).put("data", message.optString("data")));
                    }
                    if (message.has("sn")) {
                        send(out, new JSONObject().put("type", 11).put("sn", message.getString("sn")).put("status", 0));
                    }
                }
            } catch (Exception closed) {
                // connection closed
            }
            users.remove(cid);
        }

        private static synchronized void send(Writer out, JSONObject message) throws Exception {
            out.write(new JSONObject().put("op", "msg").put("data", encode(message)) + "\n");
            out.flush();
        }
    }
}
