package com.oblatia.framework.ui.gray;

import android.app.Activity;
import android.content.Intent;

import com.oblatia.framework.ui.abtest.ui.UiABTest;

/** Reads the UI experiment a page was opened with, from its intent. */
public class UiAbTestLoader {

    /** The intent extra holding the page's UiABTest. */
    public static final String EXTRA_UI_ABTEST = "ui_abtest";

    /** The page's experiment, or null when it was opened without one. */
    public static UiABTest load(Activity activity) {
        Intent intent = activity == null ? null : activity.getIntent();
        if (intent == null) {
            return null;
        }
        try {
            Object value = intent.getSerializableExtra(EXTRA_UI_ABTEST);
            return value instanceof UiABTest ? (UiABTest) value : null;
        } catch (RuntimeException e) {
            // An extra of a class this process can't read.
            return null;
        }
    }
}
