/*
 * Tests the socket client against LoopbackServer, a line-based JSON socket on the loopback address
 * whose port is passed through the "rtc.server" system property. The auth request is tested
 * against a MockWebServer made the app's host. The tests cover a send without a connection, login,
 * reconnection after the server drops its sockets, disconnect, and the signature fetch with a good
 * answer, an error answer and non-JSON answers, observed through SocketManagerHelper's status and
 * callbacks. Login progress is asynchronous and retries are posted to Robolectric's main looper,
 * so the tests poll with waitFor and advance that looper. tearDown logs out, clears the property
 * and closes the server socket so no connection carries into the next test.
 */
package com.oblatia.socketsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.taking.doctor.StartRequests;
import com.oblatia.taking.doctor.message.socket.SocketController;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The socket: a send without a connection fails, a lost connection logs in again, and the signature is fetched. */
@RunWith(RobolectricTestRunner.class)
public class SocketChannelTest {
    /**
     * A new server for each test, bound to a free loopback port.
     */
    private LoopbackServer server;

    @Before
    public void setUp() throws Exception {
        // the start (MessageCenter) set the socket client up; the client dials this server
        server = new LoopbackServer();
        // The port chosen when LoopbackServer bound port 0 is passed to the client through this
        // property.
        System.setProperty("rtc.server", "127.0.0.1:" + server.serverSocket.getLocalPort());
    }

    @After
    public void tearDown() throws Exception {
        SocketManagerHelper.getInstance().logout();
        System.clearProperty("rtc.server");
        server.serverSocket.close();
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
        // The callback has already run when the send returns, reporting status -10001 with no
        // connection open.
        assertEquals(-10001, (int) results.get(0));

        helper.login(7);
        // The login frame reaches the server within five seconds.
        assertNotNull(server.received.poll(5, TimeUnit.SECONDS));
        // 2 is the login status the loopback server answers every login with.
        waitFor(() -> helper.getLoginStatus() == 2);
        // Closing every accepted socket makes the client see its connection lost.
        server.dropAll();
        // the client logs in again after a second (the retry is posted from the socket's thread)
        JSONObject again = null;
        for (int i = 0; i < 10 && again == null; i++) {
            // Each round advances the main looper by one second to release the posted retry, then
            // waits up to half a second for a new frame; ten rounds bound the wait.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            again = server.received.poll(500, TimeUnit.MILLISECONDS);
        }
        assertNotNull(again);
        waitFor(() -> helper.getLoginStatus() == 2);
    }

    @Test
    public void disconnectLogsTheSocketOut() throws Exception {
        SocketManagerHelper helper = SocketManagerHelper.getInstance();
        helper.login(7);
        waitFor(() -> helper.getLoginStatus() == 2);
        SocketController.getInstance().disconnect();
        // The status is read straight after disconnect, with no waiting.
        assertEquals(4, helper.getLoginStatus());
    }

    @Test
    public void authorizationSignatureIsFetchedAndKept() throws Exception {
        // The answer carries the signature under data.sig.
        MockWebServer http = authServer("{\"data\":{\"sig\":\"sig-1\"}}");
        try {
            SocketAuthManager.getInstance().requestAuth(true);
            // The auth request goes to /v2/imauth on the app's host.
            assertEquals("/v2/imauth", http.takeRequest(5, TimeUnit.SECONDS).getPath());
            // The signature is parsed and stored asynchronously, so the test polls getSig.
            waitFor(() -> "sig-1".equals(SocketAuthManager.getInstance().getSig()));
        } finally {
            System.clearProperty(UiHostConfig.PROPERTY_HOST);
            http.shutdown();
        }
    }

    @Test
    public void anAnswerWithoutSignatureLogsInWithoutOne() throws Exception {
        SocketManagerHelper helper = SocketManagerHelper.getInstance();
        helper.login(7);
        waitFor(() -> helper.getLoginStatus() == 2);
        SocketController.getInstance().disconnect();
        MockWebServer http = authServer("{\"code\":401,\"message\":\"expired\"}");
        try {
            SocketAuthManager.getInstance().requestAuth(true);
            assertEquals("/v2/imauth", http.takeRequest(5, TimeUnit.SECONDS).getPath());
            // Even an answer with code 401 and no signature ends with the socket logged in again.
            waitFor(() -> helper.getLoginStatus() == 2);

            // a body that is not JSON is retried three times, then the socket logs in
            SocketController.getInstance().disconnect();
            // Four non-JSON bodies are queued: one for the first try and three for the retries.
            for (int i = 0; i < 4; i++) {
                http.enqueue(new MockResponse().setBody("<html>bad gateway</html>"));
            }
            SocketAuthManager.getInstance().requestAuth(true);
            // Up to 40 rounds of sleeping 100 ms and advancing the main looper one second, so the
            // retries are posted and then run.
            for (int i = 0; i < 40 && helper.getLoginStatus() != 2; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            }
            assertEquals(2, helper.getLoginStatus());
            // Five requests in all: the earlier 401 answer plus the four non-JSON ones.
            assertEquals(5, http.getRequestCount());
        } finally {
            System.clearProperty(UiHostConfig.PROPERTY_HOST);
            http.shutdown();
        }
    }

    /** A server that answers the first auth request with the body, made the app's host. */
    private static MockWebServer authServer(String body) throws Exception {
        MockWebServer http = new MockWebServer();
        // Only one answer is queued, so any further request needs its own enqueue.
        http.enqueue(new MockResponse().setBody(body));
        http.start();
        // Called before the host property is set, in the same order as in the gzip test.
        StartRequests.letThemEnd();
        System.setProperty(UiHostConfig.PROPERTY_HOST, http.url("/").toString());
        return http;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Up to 500 rounds of idling the main looper and sleeping 10 ms, about five seconds in
        // all; the final assert fails the test if the condition never became true.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** A socket server on this machine: it answers each login as logged in (status 2). */
    static class LoopbackServer {
        /**
         * Port 0 asks the system for a free port; the backlog is 50 and only the loopback address
         * is bound.
         */
        final ServerSocket serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        /**
         * Every parsed frame, in arrival order, for tests to poll with a timeout.
         */
        final BlockingQueue<JSONObject> received = new LinkedBlockingQueue<>();
        /**
         * Kept so dropAll can close them; copy-on-write because the accept thread adds while the
         * test thread iterates.
         */
        final List<Socket> connections = new CopyOnWriteArrayList<>();

        LoopbackServer() throws Exception {
            // Accepts until tearDown closes the server socket, which makes accept throw and ends
            // the loop.
            Thread accept = new Thread(() -> {
                try {
                    while (true) {
                        Socket socket = serverSocket.accept();
                        connections.add(socket);
                        Thread reader = new Thread(() -> serve(socket));
                        // Daemon threads do not keep the JVM alive once the tests end.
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

        void dropAll() throws Exception {
            for (Socket socket : connections) {
                socket.close();
            }
        }

        private void serve(Socket socket) {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
                String line;
                // One JSON object per line; readLine returns null when the client closes its side.
                while ((line = in.readLine()) != null) {
                    JSONObject frame = new JSONObject(line);
                    received.add(frame);
                    if ("login".equals(frame.optString("op"))) {
                        // The login answer is type 40 with login_status 2, Base64-encoded without
                        // line breaks inside an "op":"msg" frame and ended with a newline.
                        String status = new JSONObject().put("type", 40).put("login_status", 2).toString();
                        out.write(new JSONObject().put("op", "msg").put("data", Base64.encodeToString(
                                status.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP)) + "\n");
                        // The writer buffers its output, so without this flush the client would
                        // not receive the answer.
                        out.flush();
                    }
                }
            } catch (Exception closed) {
                // connection closed
            }
        }
    }
}
