// Stand-in for danikula AndroidVideoCache's CacheListener (not served): told as a source's cache
// file grows.
package com.danikula.videocache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File cacheFile, String url, int percentsAvailable);
}
