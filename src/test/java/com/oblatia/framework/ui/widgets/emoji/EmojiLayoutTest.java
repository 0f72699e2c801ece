/*
 * Drives EmojiLayout attached to an EditText, and ExpressionHelper, in Robolectric. Taps on the
 * small grid type emoji codes into the input as image spans, up to a set count, and the delete
 * button removes the last code. The tab panel builds one pager page per picture group, and parsing
 * turns only known bracketed codes into images. Each layout is measured and laid out by hand,
 * because its RecyclerViews have no child rows to click or read until then.
 */
package com.oblatia.framework.ui.widgets.emoji;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.widgets.expression.ExpressionHelper;
import com.oblatia.sdk.common.image.ImageLoader;
import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The emoji panel of the send box, and emoji codes shown as pictures. */
@RunWith(RobolectricTestRunner.class)
public class EmojiLayoutTest {

    @Before
    public void setUp() {
        // Registers the application context before any view or helper in a test is created.
        AppContextHolder.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aTappedEmojiIsTypedAsItsCode_upToTheLimit_deleteRemovesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SoLoader.setInTestMode();
        ImageLoader.init(activity.getApplication(), false);
        LinearLayout root = new LinearLayout(activity);
        EditText input = new EditText(activity);
        EmojiLayout emoji = new EmojiLayout(activity, null);
        root.addView(input);
        root.addView(emoji);
        activity.setContentView(root);
        // The input and a limit of two are set before init, so three taps below are expected to
        // type only two codes.
        emoji.setEtContent(input);
        emoji.setLimitEmojiCount(true);
        emoji.setMaxEmojiCount(2);
        emoji.init();
        // A RecyclerView creates its rows only during layout, so without this pass getChildAt(0)
        // returns null.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);

        RecyclerView grid = emoji.findViewById(R.id.smallRecyclerView);
        // Three taps on the first cell against a maximum of two, so the third tap must be ignored.
        for (int i = 0; i < 3; i++) {
            grid.getChildAt(0).performClick();
        }
        // Each tap appends the code with its brackets as text and lays an ImageSpan over it, so
        // two codes give two spans.
        assertEquals("[微笑][微笑]", input.getText().toString());
        assertEquals(2, input.getText().getSpans(0, input.length(), ImageSpan.class).length);

        // Delete is expected to remove the whole last code, brackets included, not a single
        // character.
        emoji.findViewById(R.id.smallDeleteBtn).performClick();
        assertEquals("[微笑]", input.getText().toString());
    }

    @Test
    public void eachPictureGroupGetsATabAndAPageOfItsPictures() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SoLoader.setInTestMode();
        ImageLoader.init(activity.getApplication(), false);
        EmojiLayout emoji = new EmojiLayout(activity, null);
        activity.setContentView(emoji);
        emoji.init();
        emoji.showUIType(EmojiLayout.WithTabPanelUIType.ShowTabUI);
        // Tab 1 is selected before the layout pass so that the large grid has rows to read.
        emoji.selectTab(1, false);
        emoji.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        emoji.layout(0, 0, 1080, 1920);

        // Two pager pages are expected, one per picture group.
        assertEquals(2, ((ViewPager) emoji.findViewById(R.id.emojiViewPager)).getAdapter().getCount());
        assertEquals(View.VISIBLE, emoji.findViewById(R.id.emojiTabLayout).getVisibility());
        RecyclerView grid = emoji.findViewById(R.id.largeRecyclerView);
        // Rows 0 and 2 are read through their title text, which pins which pictures fill those
        // positions.
        assertEquals("微笑", ((TextView) grid.getChildAt(0).findViewById(R.id.vi_title)).getText().toString());
        assertEquals("惊讶", ((TextView) grid.getChildAt(2).findViewById(R.id.vi_title)).getText().toString());
    }

    @Test
    public void onlyKnownCodesBecomePictures() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The two trailing numbers size the pictures. Only a code the helper knows gets an
        // ImageSpan; other text is kept as it is.
        CharSequence text = ExpressionHelper.getInstance().parseExpression(activity, "hi[爱心]and[nope]", 20, 20);
        ImageSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        // The single span starts at index 2, right after hi, so it covers the first code while the
        // unknown second code stays plain text.
        assertEquals(2, ((Spanned) text).getSpanStart(spans[0]));
    }
}
