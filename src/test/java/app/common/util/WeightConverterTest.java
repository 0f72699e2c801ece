package app.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.oblatia.framework.base.FrameworkApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Weights convert between kilograms and jin (1 kg = 2 jin) in the unit the user keeps. */
@RunWith(RobolectricTestRunner.class)
public class WeightConverterTest {

    @Test
    public void unitFollowsTheUsersKgSetting() {
        FrameworkApplication.setApplication(RuntimeEnvironment.getApplication());
        assertEquals("公斤", WeightConverter.INSTANCE.getUnitLabel());
        KgSettings.INSTANCE.setKgOpen(false);
        assertEquals("斤", WeightConverter.INSTANCE.getUnitLabel());
        assertEquals("101.0", WeightConverter.INSTANCE.toDisplayWeight(KgSettings.INSTANCE.isKgOpen(), "50.5"));
    }

    @Test
    public void conversionsTruncateToTheWrittenDecimalsAndRejectText() {
        assertEquals("100.50", WeightConverter.INSTANCE.kgStrToJinString("50.25"));
        assertEquals("50.75", WeightConverter.INSTANCE.jinStrToKgString("101.5"));
        assertEquals("5.06", WeightConverter.INSTANCE.jinStrToKgString("10.125"));
        assertEquals("0", WeightConverter.INSTANCE.jinStrToKgString("abc"));
        assertTrue(WeightConverter.INSTANCE.isValidWeight(false, 4.4f));
        assertFalse(WeightConverter.INSTANCE.isValidWeight(true, 400f));
    }
}
