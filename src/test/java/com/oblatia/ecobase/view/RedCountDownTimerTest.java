/*
 * Checks RedCountDownTimer on the Robolectric main looper. A seconds count passed to start is
 * shown as two-digit hours, minutes and seconds, and one second of looper time takes one second
 * off. A timer that reaches zero shows all zeros and is hidden. Both timers share one
 * CountDownManager, and the test expects it to hold exactly one observer at the end.
 */
package com.oblatia.ecobase.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.manager.CountDownManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** A shop countdown driven by the list's CountDownManager: one second a tick, hidden at zero. */
@RunWith(RobolectricTestRunner.class)
public class RedCountDownTimerTest {

    /**
     * Joins the three digit fields in hour, minute, second order, so each assertion compares a
     * single string such as "01:02:05".
     */
    private static String shown(RedCountDownTimer timer) {
        return ((TextView) timer.findViewById(R.id.count_down_hour)).getText() + ":"
                + ((TextView) timer.findViewById(R.id.count_down_min)).getText() + ":"
                + ((TextView) timer.findViewById(R.id.count_down_sec)).getText();
    }

    @Test
    public void countsDownEverySecondAndHidesAtZero() {
        RedCountDownTimer timer = new RedCountDownTimer(RuntimeEnvironment.getApplication());
        CountDownManager manager = new CountDownManager();
        // 3725 seconds is 3600 + 120 + 5, so the timer must show one hour, two minutes and five
        // seconds, each padded to two digits.
        timer.start(3725, manager);
        assertEquals("01:02:05", shown(timer));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("01:02:04", shown(timer));

        RedCountDownTimer last = new RedCountDownTimer(RuntimeEnvironment.getApplication());
        last.start(1, manager);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:00:00", shown(last));
        assertEquals(View.GONE, last.getVisibility());
        assertEquals(1, manager.countObservers());
    }
}
