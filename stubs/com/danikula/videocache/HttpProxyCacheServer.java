// Stand-in for danikula AndroidVideoCache's HttpProxyCacheServer (not served), with the members
// under the short names the code calls: k (the proxy url of a source), g (its cache file), q and w
// (add and remove a cache listener). A local HTTP proxy: a request for a source is answered from
// its cache file and from the source's server; what comes from the server is appended to
// "<cache file>.download", which becomes the cache file once whole.
package com.danikula.videocache;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";

    private final File cacheRoot;
    private final Map<String, Set<CacheListener>> listeners = new ConcurrentHashMap<>();
    private final Set<String> writing = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());
    private ServerSocket serverSocket;

    public HttpProxyCacheServer(File cacheRoot) {
        // No size limit is kept: cache files are never deleted here, whereas the library's default
        // cache is trimmed to 512 MB, dropping the least recently used files first.
        this.cacheRoot = cacheRoot;
        try {
            serverSocket = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
            Thread acceptor = new Thread(new Runnable() {
                @Override
                public void run() {
                    accept();
                }
            }, "video-cache-proxy");
            acceptor.setDaemon(true);
            acceptor.start();
        } catch (IOException e) {
            serverSocket = null;
            log("proxy not started", e);
        }
    }

    /**
     * The url to play the source from: its cache file once whole, else through the proxy (the
     * source itself when the proxy could not start).
     */
    public String k(String url) {
        File file = g(url);
        if (file.exists()) {
            file.setLastModified(System.currentTimeMillis());
            return Uri.fromFile(file).toString();
        }
        if (serverSocket == null) {
            return url;
        }
        try {
            return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/" + URLEncoder.encode(url, "UTF-8");
        } catch (IOException e) {
            return url;
        }
    }

    /**
     * The whole cache file of the source (it exists only once the source is fully cached).
     */
    public File g(String url) {
        String path = Uri.parse(url).getPath();
        String name = path == null ? "" : path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 && name.length() - dot <= 5 ? name.substring(dot) : "";
        return new File(cacheRoot, md5(url) + extension);
    }

    public void q(CacheListener listener, String url) {
        Set<CacheListener> set = listeners.get(url);
        if (set == null) {
            set = new CopyOnWriteArraySet<>();
            listeners.put(url, set);
        }
        set.add(listener);
    }

    public void w(CacheListener listener, String url) {
        Set<CacheListener> set = listeners.get(url);
        if (set != null) {
            set.remove(listener);
        }
    }

    private void accept() {
        while (true) {
            try {
                final Socket socket = serverSocket.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "video-cache-request").start();
            } catch (IOException e) {
                log("proxy stopped", e);
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            InputStream in = socket.getInputStream();
            String request = readLine(in);
            if (request == null || request.split(" ").length < 2) {
                return;
            }
            long start = 0;
            long end = -1;
            boolean ranged = false;
            String line;
            while ((line = readLine(in)) != null && !line.isEmpty()) {
                String lower = line.toLowerCase(Locale.US);
                if (lower.startsWith("range:") && lower.contains("bytes=")) {
                    String[] range = lower.substring(lower.indexOf("bytes=") + 6).trim().split("-", -1);
                    start = range[0].isEmpty() ? 0 : Long.parseLong(range[0].trim());
                    // The end of a Range is honoured here, while the library reads only the start
                    // of a Range header and always serves up to the end of the source.
                    end = range.length > 1 && !range[1].trim().isEmpty() ? Long.parseLong(range[1].trim()) : -1;
                    ranged = true;
                }
            }
            String url = URLDecoder.decode(request.split(" ")[1].substring(1), "UTF-8");
            OutputStream out = new BufferedOutputStream(socket.getOutputStream());
            File file = g(url);
            if (file.exists()) {
                long last = end < 0 || end >= file.length() ? file.length() - 1 : end;
                headers(out, ranged, start, last, file.length(), null);
                copy(file, start, last + 1, out);
            } else {
                serveSource(url, start, end, ranged, out);
            }
            out.flush();
        } catch (Exception e) {
            // the player went away or the source failed
            log("request ended", e);
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
                // closed already
            }
        }
    }

    /**
     * Answers from the source's server. When the request starts within what is cached and nobody
     * else writes this source, the cached part is sent from the file and the rest is appended to it.
     */
    private void serveSource(String url, long start, long end, boolean ranged, OutputStream out) throws IOException {
        File whole = g(url);
        File partial = new File(whole.getParentFile(), whole.getName() + ".download");
        long cached = partial.length();
        // A second request for a source that is already being written is passed straight through
        // from the server, without caching. In the library, concurrent requests for one source
        // share a single download.
        boolean caching = start <= cached && writing.add(url);
        try {
            if (caching && end >= 0 && end < cached) {
                headers(out, ranged, start, end, -1, null);
                copy(partial, start, end + 1, out);
                return;
            }
            long from = caching ? cached : start;
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (from > 0 || end >= 0) {
                connection.setRequestProperty("Range", "bytes=" + from + "-" + (end >= 0 ? end : ""));
            }
            int code = connection.getResponseCode();
            if (code >= 400) {
                out.write(("HTTP/1.1 " + code + " ERROR\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
                connection.disconnect();
                return;
            }
            long total = totalLength(connection, code, from);
            InputStream body = connection.getInputStream();
            if (code == 200 && from > 0) {
                // the server ignored the range
                skip(body, from);
            }
            long last = end >= 0 ? (total > 0 ? Math.min(end, total - 1) : end) : total - 1;
            headers(out, ranged, start, last, total, connection.getContentType());
            OutputStream fileOut = null;
            try {
                if (caching) {
                    copy(partial, start, cached, out);
                    cacheRoot.mkdirs();
                    fileOut = new FileOutputStream(partial, true);
                }
                byte[] buffer = new byte[8192];
                int read;
                while ((read = body.read(buffer)) != -1) {
                    if (fileOut != null) {
                        fileOut.write(buffer, 0, read);
                        fileOut.flush();
                        available(url, partial, total);
                    }
                    out.write(buffer, 0, read);
                }
            } finally {
                if (fileOut != null) {
                    fileOut.close();
                }
                body.close();
                connection.disconnect();
            }
            if (caching && total > 0 && partial.length() == total && partial.renameTo(whole)) {
                available(url, whole, total);
            }
        } finally {
            if (caching) {
                writing.remove(url);
            }
        }
    }

    private static long totalLength(HttpURLConnection connection, int code, long from) {
        String range = connection.getHeaderField("Content-Range");
        if (range != null && range.contains("/")) {
            String total = range.substring(range.lastIndexOf('/') + 1).trim();
            return "*".equals(total) ? -1 : Long.parseLong(total);
        }
        long length = connection.getContentLengthLong();
        return length < 0 ? -1 : code == 206 ? from + length : length;
    }

    private void available(String url, File file, long total) {
        Set<CacheListener> set = listeners.get(url);
        if (set != null) {
            int percents = total > 0 ? (int) (file.length() * 100 / total) : 0;
            for (CacheListener listener : set) {
                listener.onCacheAvailable(file, url, percents);
            }
        }
    }

    private static void headers(OutputStream out, boolean ranged, long start, long last, long total, String type) throws IOException {
        boolean partial = ranged && last >= start;
        StringBuilder head = new StringBuilder(partial ? "HTTP/1.1 206 PARTIAL CONTENT\r\n" : "HTTP/1.1 200 OK\r\n");
        head.append("Accept-Ranges: bytes\r\n");
        if (last >= start) {
            head.append("Content-Length: ").append(last - start + 1).append("\r\n");
        }
        if (partial) {
            head.append("Content-Range: bytes ").append(start).append('-').append(last).append('/')
                    .append(total >= 0 ? String.valueOf(total) : "*").append("\r\n");
        }
        if (type != null) {
            head.append("Content-Type: ").append(type).append("\r\n");
        }
        head.append("Connection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.ISO_8859_1));
    }

    private static void copy(File file, long from, long to, OutputStream out) throws IOException {
        if (from >= to) {
            return;
        }
        RandomAccessFile in = new RandomAccessFile(file, "r");
        try {
            in.seek(from);
            byte[] buffer = new byte[8192];
            long left = to - from;
            int read;
            while (left > 0 && (read = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
                out.write(buffer, 0, read);
                left -= read;
            }
        } finally {
            in.close();
        }
    }

    private static void skip(InputStream in, long count) throws IOException {
        while (count > 0) {
            long skipped = in.skip(count);
            if (skipped <= 0) {
                if (in.read() == -1) {
                    return;
                }
                skipped = 1;
            }
            count -= skipped;
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        int c;
        while ((c = in.read()) != -1 && c != '\n') {
            if (c != '\r') {
                line.append((char) c);
            }
        }
        return c == -1 && line.length() == 0 ? null : line.toString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return String.valueOf(text.hashCode());
        }
    }

    private static void log(String message, Exception e) {
        if (l.debug) {
            Log.d(TAG, message, e);
        }
    }
}
