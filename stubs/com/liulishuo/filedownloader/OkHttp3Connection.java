// Stand-in for FileDownloader's OkHttp3Connection (the okhttp3 connection add-on of
// com.liulishuo.filedownloader, not served): a FileDownloadConnection that makes its request with
// OkHttp, so downloads use the app's OkHttp client.
package com.liulishuo.filedownloader;

import com.liulishuo.filedownloader.connection.FileDownloadConnection;
import com.liulishuo.filedownloader.util.FileDownloadHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Routes a FileDownloader connection through one OkHttp call: headers and the method collect in a
 * request builder, and execute builds the request if none exists and runs it synchronously. Code,
 * headers and body are then read from the response until ending closes it and clears both. Creator
 * builds its client on the first create and reuses it.
 */
public class OkHttp3Connection implements FileDownloadConnection {
    private final OkHttpClient client;
    private final Request.Builder requestBuilder;
    private Request request;
    private Response response;

    public OkHttp3Connection(String url, OkHttpClient client) {
        this.client = client;
        this.requestBuilder = new Request.Builder().url(url);
    }

    @Override
    public void addHeader(String name, String value) {
        requestBuilder.addHeader(name, value);
    }

    @Override
    public boolean dispatchAddResumeOffset(String etag, long offset) {
        return false;
    }

    @Override
    public InputStream getInputStream() throws IOException {
        ResponseBody body = response == null ? null : response.body();
        if (body == null) {
            throw new IOException("no response body");
        }
        return body.byteStream();
    }

    @Override
    public Map<String, List<String>> getRequestHeaderFields() {
        if (request == null) {
            request = requestBuilder.build();
        }
        return request.headers().toMultimap();
    }

    @Override
    public Map<String, List<String>> getResponseHeaderFields() {
        return response == null ? null : response.headers().toMultimap();
    }

    @Override
    public String getResponseHeaderField(String name) {
        return response == null ? null : response.header(name);
    }

    @Override
    public boolean setRequestMethod(String method) {
        requestBuilder.method(method, null);
        return true;
    }

    @Override
    public void execute() throws IOException {
        if (request == null) {
            request = requestBuilder.build();
        }
        response = client.newCall(request).execute();
    }

    @Override
    public int getResponseCode() throws IOException {
        if (response == null) {
            throw new IllegalStateException("not executed");
        }
        return response.code();
    }

    @Override
    public void ending() {
        if (response != null) {
            response.close();
        }
        request = null;
        response = null;
    }

    /** Makes connections of one client; a builder gets built once. */
    public static class Creator implements FileDownloadHelper.ConnectionCreator {
        private final OkHttpClient.Builder builder;
        private OkHttpClient client;

        public Creator(OkHttpClient.Builder builder) {
            this.builder = builder;
        }

        @Override
        public FileDownloadConnection create(String url) {
            if (client == null) {
                synchronized (this) {
                    if (client == null) {
                        client = builder != null ? builder.build() : new OkHttpClient();
                    }
                }
            }
            return new OkHttp3Connection(url, client);
        }
    }
}
