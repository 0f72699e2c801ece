package com.oblatia.framework.ui.gray;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The "more" sheet of a mini tool page. */
@RunWith(RobolectricTestRunner.class)
public class BottomActionSheetTest {

    @Test
    public void entriesKeepTheirIndex_theHomeScreenRowComesLast_cancelChoosesNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> chosen = new ArrayList<>();
        BottomActionSheet sheet = new BottomActionSheet(activity, chosen::add, Arrays.asList("share", "report"));
        sheet.show(true);
        ViewGroup rows = (ViewGroup) sheet.findViewById(android.R.id.content);
        ViewGroup content = (ViewGroup) rows.getChildAt(0);
        assertEquals(4, content.getChildCount());
        assertEquals("report", ((TextView) content.getChildAt(1)).getText().toString());

        content.getChildAt(2).performClick();
        assertFalse(sheet.isShowing());
        sheet.show(false);
        content = (ViewGroup) ((ViewGroup) sheet.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(3, content.getChildCount());
        content.getChildAt(2).performClick();
        assertEquals(Arrays.asList(2), chosen);
    }
}
