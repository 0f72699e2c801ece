package com.oblatia.app.common.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oblatia.taking.doctor.config.ConfigManager2;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Door configs imported by ConfigManager2 are read through DoorHelper as they are applied (a door
 * without a status is closed); absent doors give defaults.
 */
@RunWith(RobolectricTestRunner.class)
public class DoorHelperTest {

    @Test
    public void readsImportedDoorsAndFallsBackToDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        ConfigManager2.getInstance().importConfigs(context,
                "[{\"type\":\"privacy_policy\",\"status\":true,\"protocol_ver\":3},"
                        + "{\"type\":\"union_login\",\"status\":false},{\"type\":\"GABatch\"},{\"status\":true}]");

        assertTrue(DoorHelper.isOpen(context, "privacy_policy", false));
        assertEquals(3, DoorHelper.getValue(context, "privacy_policy", "protocol_ver"));
        assertFalse(DoorHelper.getBoolean(context, "union_login", true));
        assertFalse(DoorHelper.getBoolean(context, "GABatch", true));
        assertTrue(DoorHelper.getBoolean(context, "absent_door", true));
        assertNull(DoorHelper.getValue(context, "absent_door", "value"));
        assertEquals(0, DoorHelper.getValue(context, "absent_door", "value", 0));
        assertEquals("", DoorHelper.getDoorConfig(context, "absent_door"));
        // the door without a type is not stored (the store may hold doors other tests imported)
        assertFalse(Arrays.asList(DoorConfigStore.getInstance(context).getSavedTypes()).contains(""));
    }
}
