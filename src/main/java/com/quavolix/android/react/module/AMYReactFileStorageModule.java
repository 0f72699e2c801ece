/*
 * Exposes a key-value store to JS, with each key held in its own file cache inside a subdirectory
 * of the app's files directory. getCache(dir, key) names the cache "_" plus the encoded key and
 * obtains it from the shared CacheManager. Every write calls save immediately, and every failure,
 * including an invalid directory, is reported through promiseFail with the exception. clear
 * deletes the registered caches whose key starts with the directory path plus "_", then deletes
 * the directory itself.
 */
package com.quavolix.android.react.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.module.annotations.ReactModule;
import com.quavolix.android.react.ReactManager;
import com.quavolix.android.react.util.BundlePaths;
import com.quavolix.cache.AbstractQuavolixCache;
import com.quavolix.cache.QuavolixFileCache;
import com.oblatia.sdk.core.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

@ReactModule(name = AMYReactFileStorageModule.REACT_CLASS)
public class AMYReactFileStorageModule extends BaseVelmefenReactModule {

	/**
	 * The name exposed to JS differs from the class name.
	 */
	protected static final String REACT_CLASS = "AMYReactFileStorage";

	public AMYReactFileStorageModule(int velmefenId, ReactApplicationContext reactContext) {
		super(velmefenId, reactContext);
	}

	@Override
	public String getName() {
		return REACT_CLASS;
	}

	@ReactMethod
	public void getItem(String dir, String key, String value, Promise promise) {
		try {
			// value is the fallback that getString returns when the key is absent.
			promiseSuccess(promise, getCache(dir, key).getString(key, value));
		} catch (Exception e) {
			promiseFail(promise, e);
		}
	}

	@ReactMethod
	public void setItem(String dir, String key, String value, Promise promise) {
		try {
			AbstractQuavolixCache cache = getCache(dir, key);
			cache.put(key, value);
			// Saving after each change writes it to disk before success is reported.
			cache.save();
			promiseSuccess(promise);
		} catch (Exception e) {
			promiseFail(promise, e);
		}
	}

	@ReactMethod
    public void removeItem(String dir, String key, Promise promise) {
        try {
            AbstractQuavolixCache cache = getCache(dir, key);
            cache.remove(key);
            cache.save();
            promiseSuccess(promise);
        } catch (Exception e) {
            promiseFail(promise, e);
        }
    }

    @ReactMethod
    public void multiSet(String dir, ReadableArray values, Promise promise) {
        try {
            // Each item is a [key, value] pair. Because every key has its own cache, each pair is
            // saved separately, and an error partway through leaves earlier pairs saved while the
            // promise fails.
            for (int i = 0; i < values.size(); i++) {
                ReadableArray item = values.getArray(i);
                String k = item.getString(0);
                String v = item.getString(1);
                AbstractQuavolixCache cache = getCache(dir, k);
                cache.put(k, v);
                cache.save();
            }
            promiseSuccess(promise);
        } catch (Exception e) {
            promiseFail(promise, e);
        }
    }

    @ReactMethod
    public void multiRemove(String dir, ReadableArray values, Promise promise) {
        try {
            for (int i = 0; i < values.size(); i++) {
                // Keys are removed and saved one at a time, with the same partial-progress
                // behaviour as multiSet.
                String k = values.getString(i);
                AbstractQuavolixCache cache = getCache(dir, k);
                cache.remove(k);
                cache.save();
            }
            promiseSuccess(promise);
        } catch (Exception e) {
            promiseFail(promise, e);
        }
    }

	@ReactMethod
	public void multiGet(String dir, ReadableArray keys, Promise promise) {
		try {
			WritableNativeArray array = new WritableNativeArray();
			for (int i = 0; i < keys.size(); i++) {
				String key = keys.getString(i);
				// A missing key yields a [key, null] pair, and pairs come back in the order the
				// keys were given.
				String value = getCache(dir, key).getString(key, null);
				WritableNativeArray item = new WritableNativeArray();
				item.pushString(key);
				if (value == null) {
					item.pushNull();
				} else {
					item.pushString(value);
				}
				array.pushArray(item);
			}
			promiseSuccess(promise, array);
		} catch (Exception e) {
			promiseFail(promise, e);
		}
	}

    @ReactMethod
    public void clear(String dir, Promise promise) {
        try {
            HashMap<String, QuavolixFileCache> caches = com.oblatia.sdk.wrapper.cache.CacheManager.getInstance().getCaches();
            for (String cacheKey: caches.keySet()) {
                // Selects the caches registered for this directory by their map key prefix, which
                // getCachePre builds from the directory path.
                if (cacheKey.startsWith(getCachePre(dir))) {
                    caches.get(cacheKey).delete();
                }
            }
            // After the cache objects are deleted, the directory path itself is removed.
            FileUtils.deleteFile(getCache(dir));
            promiseSuccess(promise);
        } catch (Exception e) {
            promiseFail(promise, e);
        }
    }

	private AbstractQuavolixCache getCache(String dir, String key) {
		// Gives one cache per key, so reads and writes of different keys never touch the same
		// file.
		String cacheName = "_" + BundlePaths.encodeKey(key);
        return com.oblatia.sdk.wrapper.cache.CacheManager.getInstance().getFileCache(getCache(dir), cacheName, false);
	}

	private String getCache(String dir) {
		// getCache is overloaded: this version returns the directory path, the other a cache
		// object inside it.
		File base = ReactManager.getInstance().getApplication().getFilesDir();
		String path = base.getAbsolutePath() + File
				.separator + dir;
		// Every caller reaches storage through this method, so the containment check applies to
		// all operations.
		ensureInside(base, path);
		return path;
	}

	/**
	 * Canonical paths resolve ".." and symbolic links. For example, dir "a/../b" resolves to
	 * files/b and is accepted, while "../x" resolves outside files and throws
	 * IllegalArgumentException.
	 */
	private void ensureInside(File base, String path) {
		try {
			String basePath = base.getCanonicalPath();
			String targetPath = new File(path).getCanonicalPath();
			// Requiring the separator after the base path stops a sibling such as "files2" from
			// passing a plain prefix test against "files". An empty dir resolves to the base
			// itself, which is allowed.
			if (!targetPath.equals(basePath) && !targetPath.startsWith(basePath + File.separator)) {
				throw new IllegalArgumentException("Invalid dir: " + path);
			}
		} catch (IOException e) {
			// A failure to canonicalize is treated as an invalid directory as well.
			throw new IllegalArgumentException("Invalid dir: " + path, e);
		}
	}

    private String getCachePre(String dir) {
        // Prefix used by clear to find the caches that belong to this directory.
        return getCache(dir) + "_";
    }
}
