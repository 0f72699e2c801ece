package com.oblatia.framework.ui.webview.cache;

import android.content.Context;

import com.oblatia.framework.ui.gray.CacheUtils;
import com.oblatia.sdk.core.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The pages' resource cache on disk: a resource (its url without the part after '#') is kept in a
 * file named by the url's digest; a missing one is fetched, kept and served.
 */
public class WebViewCacheManager {
    private static final String TAG = "WebViewCacheManager";
    private static volatile WebViewCacheManager instance;
    private final File dir;
    private final OkHttpClient client = new OkHttpClient();

    private WebViewCacheManager(Context context) {
        dir = new File(context.getCacheDir(), "webview_cache");
    }

    public static WebViewCacheManager getInstance(Context context) {
        if (instance == null) {
            synchronized (WebViewCacheManager.class) {
                if (instance == null) {
                    instance = new WebViewCacheManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /** The url a resource is cached under. */
    public static String interceptorUrl(String url) {
        if (url == null) {
            return null;
        }
        int hash = url.indexOf('#');
        return hash >= 0 ? url.substring(0, hash) : url;
    }

    private File file(String url) {
        return new File(dir, CacheUtils.encode(url));
    }

    public boolean hasCache(String url) {
        return url != null && file(interceptorUrl(url)).isFile();
    }

    /** The cached resource, or null. */
    public InputStream readCache(String url) {
        try {
            File file = file(url);
            return file.isFile() ? new FileInputStream(file) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Fetches the resource into the cache and serves it; null when it cannot be had. */
    public InputStream downloadForWebview(String url) {
        File file = file(url);
        File part = new File(dir, file.getName() + ".part");
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            dir.mkdirs();
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            if (!part.renameTo(file)) {
                return null;
            }
            return new FileInputStream(file);
        } catch (Exception e) {
            LogUtils.w(TAG, "not cached " + url + ": " + e);
            part.delete();
            return null;
        }
    }
}
