package com.quavolix.cache;

import java.io.File;

/**
 * File cache that holds the objects put into it as they are, so reads return the same instance
 * without a conversion; {@link #save()} still writes them to its file.
 */
public class QuavolixMemoryCache extends QuavolixFileCache {

    public QuavolixMemoryCache(File file) {
        super(file);
    }

    @Override
    protected Object toStored(Object value) {
        return value;
    }
}
