package com.quavolix.media.player.client;

import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;
import com.quavolix.media.player.client.player.QuavolixPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

/**
 * The players by name (views with the same name share one), the caching proxy that network sources
 * load through, and the HTTP client for prefetching. init hands it the application.
 */
public class QuavolixPlayerEngine {

    private static final QuavolixPlayerEngine instance = new QuavolixPlayerEngine();

    private final Map<String, QuavolixPlayer> players = new HashMap<>();
    private Context context;
    private boolean debug;
    private HttpProxyCacheServer proxy;
    private OkHttpClient okHttpClient;

    public static QuavolixPlayerEngine Instance() {
        return instance;
    }

    /**
     * debug: players log their failures.
     */
    public synchronized void init(Context context, boolean debug) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.debug = debug;
    }

    public Context getContext() {
        return context;
    }

    public boolean isDebug() {
        return debug;
    }

    public QuavolixPlayer bindPlayer(String name) {
        return bindPlayer(name, true);
    }

    /**
     * The player of this name. When there is none yet, a new one; the engine keeps it (and hands it
     * out for this name from then on) only when bind is true.
     */
    public synchronized QuavolixPlayer bindPlayer(String name, boolean bind) {
        QuavolixPlayer player = players.get(name);
        if (player == null) {
            player = new QuavolixPlayer(name);
            if (bind) {
                players.put(name, player);
            }
        }
        return player;
    }

    /**
     * Stops the player of this name and forgets it.
     */
    public synchronized void unbindPlayer(String name) {
        QuavolixPlayer player = players.remove(name);
        if (player != null) {
            player.destroy();
        }
    }

    /**
     * The folder of cached media, or null before init.
     */
    public File getCacheDir() {
        return context != null ? new File(context.getCacheDir(), "video-cache") : null;
    }

    /**
     * The caching proxy, started on first use; null before init.
     */
    public synchronized HttpProxyCacheServer getProxy() {
        if (proxy == null && context != null) {
            proxy = new HttpProxyCacheServer(getCacheDir());
        }
        return proxy;
    }

    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    /**
     * Where the source plays from without the network: a local source itself, a network source's
     * complete cache file, else null.
     */
    public String getCachePathBySource(String source) {
        if (source == null || !source.startsWith("http")) {
            return source;
        }
        HttpProxyCacheServer server = getProxy();
        File file = server != null ? server.g(source) : null;
        return file != null && file.exists() ? file.getAbsolutePath() : null;
    }
}
