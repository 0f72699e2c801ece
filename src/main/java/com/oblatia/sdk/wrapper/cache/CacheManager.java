package com.oblatia.sdk.wrapper.cache;

import android.content.Context;

import com.oblatia.framework.context.AppContextHolder;
import com.quavolix.cache.AbstractQuavolixCache;
import com.quavolix.cache.QuavolixFileCache;
import com.quavolix.cache.QuavolixMemoryCache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named key-value caches, each kept in its own file in the app's "quavolix_cache" folder. A name
 * gives the same cache object for the life of the process.
 */
public class CacheManager {
    private static final CacheManager instance = new CacheManager();
    private final Map<String, AbstractQuavolixCache> caches = new ConcurrentHashMap<>();
    private final HashMap<String, QuavolixFileCache> fileCaches = new HashMap<>();
    private volatile File folder;

    public static CacheManager getInstance() {
        return instance;
    }

    void init(Context context) {
        folder = new File(context.getApplicationContext().getFilesDir(), "quavolix_cache");
        folder.mkdirs();
    }

    private File file(String name) {
        if (folder == null) {
            init(AppContextHolder.getContext());
        }
        return new File(folder, name);
    }

    public AbstractQuavolixCache getCache(String name) {
        AbstractQuavolixCache cache = caches.get(name);
        if (cache == null) {
            cache = new QuavolixFileCache(file(name));
            AbstractQuavolixCache existed = caches.putIfAbsent(name, cache);
            if (existed != null) {
                cache = existed;
            }
        }
        return cache;
    }

    /**
     * A cache in a folder of the caller's choosing, file "name" in folder "dir", registered under
     * dir + name; inMemory keeps its values in memory as well.
     */
    public synchronized AbstractQuavolixCache getFileCache(String dir, String name, boolean inMemory) {
        QuavolixFileCache cache = fileCaches.get(dir + name);
        if (cache == null) {
            new File(dir).mkdirs();
            File file = new File(dir, name);
            cache = inMemory ? new QuavolixMemoryCache(file) : new QuavolixFileCache(file);
            fileCaches.put(dir + name, cache);
        }
        return cache;
    }

    /** The caches made by getFileCache, by their key. */
    public synchronized HashMap<String, QuavolixFileCache> getCaches() {
        return new HashMap<>(fileCaches);
    }

    /** A cache also held in memory; a name used as a file cache before gives a new memory cache. */
    public QuavolixMemoryCache getMemoryCache(String name) {
        AbstractQuavolixCache cache = caches.get(name);
        if (!(cache instanceof QuavolixMemoryCache)) {
            cache = new QuavolixMemoryCache(file(name));
            caches.put(name, cache);
        }
        return (QuavolixMemoryCache) cache;
    }
}
