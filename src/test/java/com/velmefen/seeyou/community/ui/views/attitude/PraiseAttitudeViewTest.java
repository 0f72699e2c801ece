/*
 * Inflates the detail page's bottom praise layout, wraps its PraiseAttitudeView in
 * DetailPraiseAttitudeViewHelper and drives it with updatePraise. A praised state with 12345 must
 * show a short count in red with the selected heart. An unpraised zero must hide the count and
 * show the normal heart. A tap on the image must then reach the listener once.
 */
package com.velmefen.seeyou.community.ui.views.attitude;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.soloader.SoLoader;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.period.base.R;
import com.velmefen.seeyou.community.ui.views.attitude.utils.DetailPraiseAttitudeViewHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The detail page's praise button: count, icon and colour follow the praise state, and a tap reaches the page. */
@RunWith(RobolectricTestRunner.class)
public class PraiseAttitudeViewTest {

    @Test
    public void thePraiseButtonShowsTheStateAndForwardsTaps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(activity.getApplication());
        SoLoader.setInTestMode();
        Fresco.initialize(activity);
        // Inflated with no parent; the test needs only the view tree.
        View bar = LayoutInflater.from(activity).inflate(R.layout.base_layout_detail_bottom_praise, null);
        PraiseAttitudeView praise = bar.findViewById(R.id.praiseLayout);
        // The helper writes into the same view the test reads, so each check below sees what
        // updatePraise set.
        DetailPraiseAttitudeViewHelper helper = new DetailPraiseAttitudeViewHelper(activity, praise);
        List<View> taps = new ArrayList<>();
        praise.setListener(new PraiseAttitudeView.ClickListener() {
            @Override
            public void onClick(View view) {
                taps.add(view);
            }

            @Override
            public boolean onLongClick(View view) {
                // Long presses are not handled; only the click count is checked.
                return false;
            }
        });

        helper.updatePraise(true, 12345);
        // 12345 is expected in its short form with one decimal, not as the full number.
        assertEquals("1.2万", praise.textView.getText().toString());
        assertEquals(View.VISIBLE, praise.textView.getVisibility());
        // Compared as a resolved colour int, the form getCurrentTextColor returns.
        assertEquals(activity.getResources().getColor(R.color.red_b), praise.textView.getCurrentTextColor());
        assertEquals(R.drawable.communityui_detail_icon_love_on_select,
                shadowOf(praise.imageView.getDrawable()).getCreatedFromResId());

        // the detail page hides a zero count; the list default text stands for no count elsewhere
        helper.updatePraise(false, 0);
        assertEquals(View.GONE, praise.textView.getVisibility());
        assertEquals(R.drawable.communityui_detail_icon_love_on_normal,
                shadowOf(praise.imageView.getDrawable()).getCreatedFromResId());

        // The tap goes to the image, which must pass it to the listener set on the praise view.
        praise.imageView.performClick();
        assertEquals(1, taps.size());
    }
}
