/*
 * Checks how WheelView clamps and wraps indexes and what its changing listener hears. It also
 * checks ThreeWheelDialog over a ThreeWheelModel whose callback reloads the right column when the
 * selection changes. The dialog is driven by indexes and confirmed with its OK button, and the
 * labels the confirm listener receives are compared.
 */
package com.oblatia.framework.ui.widgets.wheel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.oblatia.framework.ui.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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

        // With three items and cyclic off, index 5 is expected to clamp to the last item, 2. With
        // cyclic on, 3 wraps to 3 mod 3 = 0 and -1 wraps to 2. Each change is reported as old>new.
        wheel.setCurrentItem(5);
        assertEquals(2, wheel.getCurrentItem());
        wheel.setCyclic(true);
        wheel.setCurrentItem(3);
        assertEquals(0, wheel.getCurrentItem());
        wheel.setCurrentItem(-1);
        assertEquals(2, wheel.getCurrentItem());
        assertEquals(List.of("0>2", "2>0", "0>2"), changes);
    }

    /**
     * Builds the strings 1 to count, and the same array serves as both items and labels.
     */
    private static WheelItems items(int count) {
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = String.valueOf(i + 1);
        }
        WheelItems data = new WheelItems();
        data.setItems(labels);
        data.setLabels(labels);
        return data;
    }

    @Test
    public void aThreeWheelSelectionKeepsTheRightItemOfTheNewCenter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Month 2 has 28 days, month 3 has 31; the callback loads the chosen month's days.
        ThreeWheelModel model = new ThreeWheelModel(items(1), items(3), items(28));
        // The callback gets the selected values as strings, so month is compared against "2";
        // every other month gets 31 days.
        model.setCallback((year, month, day) -> {
            String[] days = items("2".equals(month) ? 28 : 31).getItems();
            model.setRightItems(days);
            model.setRightLabels(days);
        });
        // Index 1 of items(3) is the value 2, which matches the 28 days the model was built with.
        model.setCenterIndex(1);
        ThreeWheelDialog dialog = new ThreeWheelDialog(activity, model);
        List<String> confirmed = new ArrayList<>();
        dialog.setConfirmStringListener(labels -> confirmed.addAll(List.of(labels)));

        // Index 2 picks month 3, and day index 30 exists only once the callback has loaded 31
        // days. The confirmed 31 shows the day was kept rather than clamped to 28.
        dialog.setSelection(0, 2, 30);
        dialog.findViewById(R.id.dialog_btnOk).performClick();
        assertEquals(List.of("1", "3", "31"), confirmed);
    }
}
