/*
 * Checks the account preference store through its singleton: values set while one user is saved
 * belong to that user, and setting the same birthday twice posts one change event on the default
 * EventBus. The test object itself is the subscriber, and it is registered only around the two
 * birthday calls, so events from the other steps are not collected.
 */
package com.velmefen.seeyou.account.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.event.BirthdayChangeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The account's preferences: per-account values follow the user, a birthday change is told. */
@RunWith(RobolectricTestRunner.class)
public class AccountPrefsTest {
    /**
     * Every BirthdayChangeEvent delivered while this instance is registered; the final check
     * expects exactly one.
     */
    private final List<BirthdayChangeEvent> changes = new ArrayList<>();

    @Subscribe
    public void onBirthdayChange(BirthdayChangeEvent event) {
        changes.add(event);
    }

    @Test
    public void perAccountValuesFollowTheUserAndOnlyANewBirthdayIsTold() {
        Context context = RuntimeEnvironment.getApplication();
        AppContextHolder.init(context);
        AccountPrefs prefs = AccountPrefs.getInstance(context);
        prefs.saveUser(1, "t1");
        prefs.setVip(true);
        // Switching to user 2 must show the VIP flag unset. Switching back to user 1 with the same
        // token brings back true, so the flag is kept per user id.
        prefs.saveUser(2, "t2");
        assertFalse(prefs.isVip());
        prefs.saveUser(1, "t1");
        assertTrue(prefs.isVip());

        EventBus.getDefault().register(this);
        try {
            prefs.setBirthday("1990-05-20");
            // The same value a second time must post no second event, which the size-1 check
            // proves.
            prefs.setBirthday("1990-05-20");
        } finally {
            EventBus.getDefault().unregister(this);
        }
        // Read before the store is cleared below, so the year still comes from the saved date.
        int birthYear = prefs.getBirthYear();
        prefs.clear(); // the store outlives the test: later tests start signed out
        assertEquals(1, changes.size());
        assertEquals(1990, birthYear);
    }
}
