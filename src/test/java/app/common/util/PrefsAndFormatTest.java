/*
 * Checks that SharePrefManager hands out one PrefsWrapper per preference name and that writes
 * through it land in the named file itself. The same test also pins the fixed defaults for keys
 * never written, and that remove deletes a key rather than storing a default.
 */
package app.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.oblatia.framework.context.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Named preference files keep their values, with fixed defaults for missing keys */
@RunWith(RobolectricTestRunner.class)
public class PrefsAndFormatTest {

    @Test
    public void namedPrefsKeepValuesAndReadFixedDefaultsForMissingKeys() {
        AppContextHolder.init(RuntimeEnvironment.getApplication());
        PrefsWrapper prefs = SharePrefManager.getInstance().getPrefs(SharePrefManager.PrefKeys.PREF_TIPS);
        // assertSame: a second request for the same name returns the cached wrapper, not a new
        // one.
        assertSame(prefs, SharePrefManager.getInstance().getPrefs(SharePrefManager.PrefKeys.PREF_TIPS));

        prefs.putInt("style", 2);
        prefs.putBoolean("shown", true);
        // A fresh wrapper on the same name reads 2, so putInt writes through to the shared file
        // and not only to the cached object.
        assertEquals(2, new PrefsWrapper(RuntimeEnvironment.getApplication(), SharePrefManager.PrefKeys.PREF_TIPS).getInt("style"));
        assertTrue(prefs.getBoolean("shown"));
        assertEquals(-1, prefs.getInt("absent"));
        assertEquals("", prefs.getString("absent"));
        prefs.remove("shown");
        assertFalse(prefs.containsKey("shown"));
    }
}
