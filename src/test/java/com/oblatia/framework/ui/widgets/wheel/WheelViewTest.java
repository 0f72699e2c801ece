package com.oblatia.framework.ui.widgets.wheel;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The picker wheel of the date, height and menu dialogs. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Test
    public void aCyclicWheelWrapsRound_aPlainOneStopsAtItsEnds_listenersHearChanges() {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication(), null);
        wheel.setAdapter(new String[]{"0", "1", "2"});
        List<String> changes = new ArrayList<>();
        wheel.addChangingListener((w, oldValue, newValue) -> changes.add(oldValue + ">" + newValue));

        wheel.setCurrentItem(5);
        assertEquals(2, wheel.getCurrentItem());
        wheel.setCyclic(true);
        wheel.setCurrentItem(3);
        assertEquals(0, wheel.getCurrentItem());
        wheel.setCurrentItem(-1);
        assertEquals(2, wheel.getCurrentItem());
        assertEquals(List.of("0>2", "2>0", "0>2"), changes);
    }
}
