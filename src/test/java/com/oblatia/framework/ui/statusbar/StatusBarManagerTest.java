/*
 * Checks how StatusBarManager colours a page's status bar from the config it was last initialized
 * with. A page whose class name matches a regMap pattern gets that pattern's colour, any other
 * page gets the default colour, and a white-listed page is left as it was. Icon darkness follows
 * brightness: dark icons on white, light icons on black.
 */
package com.oblatia.framework.ui.statusbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.TreeMap;

/** The app's status bar config, applied by each page's base class. */
@RunWith(RobolectricTestRunner.class)
public class StatusBarManagerTest {

    @After
    public void tearDown() {
        // The manager is a process-wide singleton, so each test's config is replaced with an empty
        // default afterwards.
        StatusBarManager.getInstance().init(StatusBarConfig.builder().build());
    }

    @Test
    public void aPageGetsItsPatternColourAndIconsByBrightness_whiteListedPagesKeepTheirOwn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TreeMap<String, Integer> regMap = new TreeMap<>();
        // A regex matched against the activity's class name: "android.app.Activity" begins with
        // "android.app.Act", so this page takes black.
        regMap.put("^android\\.app\\.Act", Color.BLACK);
        StatusBarManager.getInstance().init(StatusBarConfig.builder().setEnabled(true)
                .setStatusBarColor(Color.WHITE).setRegMap(regMap).build());

        StatusBarManager.getInstance().applyStatusBar(activity);
        assertEquals(Color.BLACK, activity.getWindow().getStatusBarColor());
        assertFalse(StatusBarUtils.isDarkFont(activity));

        StatusBarManager.getInstance().init(StatusBarConfig.builder().setEnabled(true).setStatusBarColor(Color.WHITE).build());
        StatusBarManager.getInstance().applyStatusBar(activity);
        assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());
        assertTrue(StatusBarUtils.isDarkFont(activity));

        StatusBarManager.getInstance().init(StatusBarConfig.builder().setEnabled(true).setStatusBarColor(Color.RED)
                .setWhiteList(Collections.singletonList(Activity.class.getName())).build());
        StatusBarManager.getInstance().applyStatusBar(activity);
        // The white-listed page keeps the white from the previous apply instead of taking red.
        assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());
    }
}
