package com.oblatia.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Version names sent in request headers and statistics. */
public class VersionUtilTest {
    @Test
    public void longVersionsAreShortenedAndOthersFormatted() {
        assertTrue(VersionUtil.isLongVersion("8.2.0.1"));
        assertFalse(VersionUtil.isLongVersion("8.2.0"));
        assertEquals("8.2.0", VersionUtil.toShortVersion("8.2.0.1"));
        assertEquals("8.2", VersionUtil.toShortVersion("8.2"));
        assertEquals("8.2.0", VersionUtil.formatVersion("8.2"));
        assertFalse(VersionUtil.isValidVersion("8.2-beta"));
        assertNull(VersionUtil.formatVersion(null));
    }
}
