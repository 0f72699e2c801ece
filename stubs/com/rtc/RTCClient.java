package com.rtc;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for RTCClient, the in-house socket client (a native library that no registry serves):
 * a plain TCP client speaking one JSON object a line each way.
 * <ul>
 * <li>login() connects to the server address and sends {"op":"login","cid","token","headers",
 * "device_type","version","client_version"}; it returns 0 once connected, -1 when the server
 * can't be reached. The system property "rtc.server" (host:port) overrides the address the app
 * sets, so that a run can point the client at a server on this machine.</li>
 * <li>sendMessage(m) sends {"op":"msg","data":m}; kvs_setValue sends {"op":"kvs","key","value"
 * (Base64),"expire"}. Without a connection they return -9993.</li>
 * <li>From the server, {"op":"msg","data":m} reaches the listener's handleMessage(m) and
 * {"op":"kvs","type","key","value"} its onKvsEvent. A connection the server drops is reported as
 * a login status 3 message ({"type":40,"login_status":3}, Base64), as the app reads them.</li>
 * </ul>
 * The key-value store is kept locally too (getCache/init). No virtual-user token is signed here:
 * that key is in the native library.
 */
public class RTCClient {
    private static final int NOT_CONNECTED = -9993;
    private RTCListener listener;
    private String host;
    private int port;
    private String cid = "";
    private String token = "";
    private String[] headers = {};
    private int deviceType;
    private String version = "";
    private String clientVersion = "";
    private final AtomicLong serialNumber = new AtomicLong(System.currentTimeMillis());
    private final Map<String, byte[]> store = new HashMap<>();
    private Socket socket;
    private Writer out;

    public void initJniEnv(RTCListener listener) {
        this.listener = listener;
    }

    /**
     * Loads the key-value store that getCache saved.
     */
    public int init(byte[] cache, int[] blockVersion) {
        if (cache == null) {
            return 0;
        }
        try {
            JSONObject json = new JSONObject(new String(cache, StandardCharsets.UTF_8));
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                store.put(key, Base64.decode(json.getString(key), Base64.NO_WRAP));
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    /**
     * The connection uses TCP keep-alive, with the system's timing.
     */
    public void setKeepAliveInterval(int intervalMs) {
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setCid(String cid, String token) {
        this.cid = cid;
        this.token = token;
    }

    public void setServerAddress(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void setHeader(String[] headers) {
        this.headers = headers;
    }

    public synchronized int login() {
        clientDisconnect();
        String address = System.getProperty("rtc.server");
        String loginHost = address != null ? address.substring(0, address.lastIndexOf(':')) : host;
        int loginPort = address != null ? Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)) : port;
        try {
            Socket connection = new Socket();
            connection.setKeepAlive(true);
            connection.connect(new InetSocketAddress(loginHost, loginPort), 10000);
            socket = connection;
            out = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8);
            JSONObject login = new JSONObject().put("op", "login").put("cid", cid).put("token", token)
                    .put("headers", new JSONArray(headers)).put("device_type", deviceType)
                    .put("version", version).put("client_version", clientVersion);
            write(login);
            Thread reader = new Thread(() -> read(connection), "rtc-reader");
            reader.setDaemon(true);
            reader.start();
            return 0;
        } catch (Exception e) {
            clientDisconnect();
            return -1;
        }
    }

    private void read(Socket connection) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            String line;
            while ((line = in.readLine()) != null) {
                JSONObject frame = new JSONObject(line);
                if ("kvs".equals(frame.optString("op"))) {
                    byte[] value = Base64.decode(frame.optString("value"), Base64.NO_WRAP);
                    synchronized (store) {
                        store.put(frame.optString("key"), value);
                    }
                    listener.onKvsEvent(frame.optInt("type"), frame.optString("key"), value);
                } else {
                    listener.handleMessage(frame.optString("data"));
                }
            }
        } catch (Exception e) {
            // the connection ended; reported below unless the client closed it
        }
        synchronized (this) {
            if (socket != connection) {
                return;
            }
            clientDisconnect();
        }
        String lost = "{\"type\":40,\"login_status\":3}";
        listener.handleMessage(Base64.encodeToString(lost.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
    }

    private synchronized int write(JSONObject frame) {
        if (out == null) {
            return NOT_CONNECTED;
        }
        try {
            out.write(frame.toString() + "\n");
            out.flush();
            return 0;
        } catch (IOException e) {
            return NOT_CONNECTED;
        }
    }

    public synchronized int clientDisconnect() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
        socket = null;
        out = null;
        return 0;
    }

    public int sendMessage(String message) {
        try {
            return write(new JSONObject().put("op", "msg").put("data", message));
        } catch (Exception e) {
            return -1;
        }
    }

    public int kvs_setValue(String key, byte[] value, long expireSeconds) {
        synchronized (store) {
            store.put(key, value);
        }
        return sendValue(key, value, expireSeconds);
    }

    private int sendValue(String key, byte[] value, long expireSeconds) {
        try {
            return write(new JSONObject().put("op", "kvs").put("key", key)
                    .put("value", Base64.encodeToString(value, Base64.NO_WRAP)).put("expire", expireSeconds)) == 0 ? 0 : -1;
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Sends every stored value again.
     */
    public void kvs_forceSync() {
        synchronized (store) {
            for (Map.Entry<String, byte[]> entry : store.entrySet()) {
                sendValue(entry.getKey(), entry.getValue(), 0);
            }
        }
    }

    public byte[] getCache() {
        JSONObject json = new JSONObject();
        try {
            synchronized (store) {
                for (Map.Entry<String, byte[]> entry : store.entrySet()) {
                    json.put(entry.getKey(), Base64.encodeToString(entry.getValue(), Base64.NO_WRAP));
                }
            }
        } catch (Exception e) {
            return null;
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The socket's messages are Base64 text; this gives the text they hold.
     */
    public String decrypt(String message) {
        return new String(Base64.decode(message, Base64.DEFAULT), StandardCharsets.UTF_8);
    }

    /**
     * The device token the client logs in with (setCid).
     */
    public String getDT() {
        return token;
    }

    public long getSN() {
        return serialNumber.incrementAndGet();
    }

    public String virtualUserToken(String kv, String uid, long timestamp) {
        return "";
    }
}
