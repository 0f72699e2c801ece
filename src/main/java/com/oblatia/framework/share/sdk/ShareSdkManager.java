package com.oblatia.framework.share.sdk;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's one ShareManager (built on first use with the application context) and the HTTP client
 * the Weibo handler calls its API with.
 */
public class ShareSdkManager {
    private static ShareSdkManager instance;
    private final ShareManager shareManager;
    private final HttpClient httpClient = new HttpClient();

    private ShareSdkManager(Context context) {
        shareManager = new ShareManager(context.getApplicationContext());
    }

    public static synchronized ShareSdkManager getInstance(Context context) {
        if (instance == null) {
            instance = new ShareSdkManager(context);
        }
        return instance;
    }

    public ShareManager getShareManager() {
        return shareManager;
    }

    public PlatformHandler getHandler(SHARE_MEDIA platform) {
        return shareManager.getPlatformHandler(platform, false);
    }

    public PlatformHandler getHandler(SHARE_MEDIA platform, boolean init) {
        return shareManager.getPlatformHandler(platform, init);
    }

    public boolean isInstalled(Activity activity, SHARE_MEDIA platform) {
        return shareManager.isInstalled(activity, platform);
    }

    public boolean isSupported(Activity activity, SHARE_MEDIA platform) {
        return shareManager.isShareSupported(activity, platform);
    }

    /**
     * Hands one share to the platform's handler. The request is tagged with the page's hash, so
     * the share is dropped when that page goes away (ShareCallbackManager).
     */
    public void share(Activity activity, SHARE_MEDIA platform, ShareContent content, AuthListener listener) {
        shareManager.getUserInfo(activity, new AuthRequest(platform, content, String.valueOf(activity.hashCode())), listener);
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    /** Blocking HTTP calls; each returns the response body, or null when the call fails. */
    public static class HttpClient {
        private final OkHttpClient client = new OkHttpClient();

        public String get(String url) {
            return execute(new Request.Builder().url(url).build());
        }

        /** The body's bytes, or null when the download fails. */
        public byte[] download(String url) {
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                return response.isSuccessful() && response.body() != null ? response.body().bytes() : null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /** A form POST of params (already URL-encoded); headers may be null; flag is not used. */
        public String post(Map<String, String> headers, Map<String, String> params, String url, boolean flag) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                form.addEncoded(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            Request.Builder builder = new Request.Builder().url(url).post(form.build());
            if (headers != null) {
                for (Map.Entry<String, String> e : headers.entrySet()) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
            return execute(builder.build());
        }

        /** A multipart POST: each byte[] in files as a file part, then the params as fields. */
        public String upload(Map<String, Object> files, String url, Map<String, String> params) {
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, Object> e : files.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getKey(),
                        RequestBody.create((byte[]) e.getValue(), MediaType.get("application/octet-stream")));
            }
            for (Map.Entry<String, String> e : params.entrySet()) {
                body.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
            return execute(new Request.Builder().url(url).post(body.build()).build());
        }

        private String execute(Request request) {
            try (Response response = client.newCall(request).execute()) {
                return response.isSuccessful() && response.body() != null ? response.body().string() : null;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }
}
