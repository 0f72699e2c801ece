package com.oblatia.yunqi.base.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Pages registered under one name share a cache that lives until the last of them leaves. */
public class CacheRegistryTest {

    private static final class Page implements CacheBackend {
        @Override
        public String getName() {
            return CacheDelegate.describe(this);
        }

        @Override
        public Object fetch(Object key) {
            return CacheDelegate.delegateRemove(this, key);
        }

        @Override
        public Object put(Object key, Object value) {
            return CacheDelegate.delegatePut(this, key, value);
        }

        @Override
        public Object delete(Object key) {
            return CacheDelegate.delegateGet(this, key);
        }
    }

    @Test
    public void theCacheOfANameIsClearedWhenItsLastPageUnregisters() {
        Page first = new Page();
        Page second = new Page();
        CacheRegistry registry = CacheRegistry.Holder.forKey(first.getName());
        registry.register(first);
        registry.register(second);

        first.put("draft", "text");
        assertEquals("text", CacheDelegate.delegateGet(second, "draft"));

        registry.unregister(first);
        assertEquals("text", CacheDelegate.delegateGet(second, "draft"));

        registry.unregister(second);
        assertNull(CacheDelegate.delegateGet(second, "draft"));
    }
}
