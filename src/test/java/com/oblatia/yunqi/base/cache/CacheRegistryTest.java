/*
 * Checks that pages sharing a registry name also share one cache, which stays until the last page
 * unregisters. The first test registers two Page backends with the registry named after the first
 * page, and shows that a value written by one page can be read by the other. After both
 * unregister, the value is gone. The second test builds a BaseYunqiActivity subclass and shows
 * that fetch does not consume an entry, while delete returns it and removes it.
 */
package com.oblatia.yunqi.base.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.oblatia.yunqi.base.BaseYunqiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Pages registered under one name share a cache that lives until the last of them leaves. */
@RunWith(RobolectricTestRunner.class)
public class CacheRegistryTest {

    /**
     * An empty subclass so that Robolectric can build a concrete activity with the base class's
     * cache methods.
     */
    public static class PageActivity extends BaseYunqiActivity {
    }

    /**
     * Every method passes this page to CacheDelegate, so where the entries are stored depends only
     * on the registry the page is registered with.
     */
    private static final class Page implements CacheBackend {
        @Override
        public String getName() {
            return CacheDelegate.describe(this);
        }

        @Override
        public Object fetch(Object key) {
            return CacheDelegate.delegateGet(this, key);
        }

        @Override
        public Object put(Object key, Object value) {
            return CacheDelegate.delegatePut(this, key, value);
        }

        @Override
        public Object delete(Object key) {
            return CacheDelegate.delegateRemove(this, key);
        }
    }

    @Test
    public void theCacheOfANameIsClearedWhenItsLastPageUnregisters() {
        Page first = new Page();
        Page second = new Page();
        // The registry is looked up by the first page's name, and both pages are registered with
        // it.
        CacheRegistry registry = CacheRegistry.Holder.forKey(first.getName());
        registry.register(first);
        registry.register(second);

        first.put("draft", "text");
        // The second page reads what the first page wrote, so both are served by one cache.
        assertEquals("text", CacheDelegate.delegateGet(second, "draft"));

        registry.unregister(first);
        // With one page still registered, the entry stays.
        assertEquals("text", CacheDelegate.delegateGet(second, "draft"));

        registry.unregister(second);
        // The last page leaving clears the cache, so the same read now returns null.
        assertNull(CacheDelegate.delegateGet(second, "draft"));
    }

    @Test
    public void aPageReadsItsCacheAgainUntilItDeletesTheEntry() {
        ActivityController<PageActivity> controller = Robolectric.buildActivity(PageActivity.class).setup();
        PageActivity page = controller.get();
        page.put("draft", "text");
        assertEquals("text", page.fetch("draft"));
        // A second read gives the same value, so fetch leaves the entry in place.
        assertEquals("text", page.fetch("draft"));

        // delete returns the value it removed, and the next fetch finds nothing.
        assertEquals("text", page.delete("draft"));
        assertNull(page.fetch("draft"));
        controller.destroy();
    }
}
