package com.velmefen.seeyou.ui.markwon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.oblatia.framework.context.AppContextHolder;
import com.velmefen.seeyou.ui.markdown.color.MarkdownTestConfig;
import com.velmefen.seeyou.ui.markdown.span.BlockSpaceSpan;
import com.velmefen.seeyou.ui.markdown.span.CursorSpan;
import com.velmefen.seeyou.ui.markdown.span.DotLeadingMarginSpan;
import com.velmefen.seeyou.ui.markdown.span.HeadingSpan;
import com.velmefen.seeyou.ui.markdown.span.OrderedListSpan;
import com.velmefen.seeyou.ui.markdown.span.TableRowSpan;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Markdown shown in a text view through the app's Markwon set-up: its spans, tag handler and printer. */
@RunWith(RobolectricTestRunner.class)
public class MarkdownViewRendererTest {

    private TextView textView;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppContextHolder.init(activity.getApplication());
        textView = new TextView(activity);
    }

    private static <T> T[] spans(Spanned text, Class<T> type) {
        return text.getSpans(0, text.length(), type);
    }

    @Test
    public void showMarkdown_rendersHeadingListsTableAndStyledSpanWithTheAppsSpans() {
        MarkdownViewRenderer.showMarkdown(textView, "# Title\n\n"
                + "Say <span style=\"color:#ff0000\">red</span> now\n\n"
                + "- apple\n- pear\n\n"
                + "1. one\n2. two\n\n"
                + "| a | b |\n| - | - |\n| 1 | 2 |\n\n"
                + "End");

        Spanned text = (Spanned) textView.getText();
        String plain = text.toString();
        assertTrue(plain, plain.startsWith("Title\nSay red now\napple"));
        assertFalse(plain.contains("#") || plain.contains("<span"));

        HeadingSpan[] headings = spans(text, HeadingSpan.class);
        assertEquals(1, headings.length);
        assertEquals(1, headings[0].getLevel());
        assertEquals(2, spans(text, DotLeadingMarginSpan.class).length);
        assertEquals(2, spans(text, OrderedListSpan.class).length);
        assertEquals(2, spans(text, TableRowSpan.class).length);

        ForegroundColorSpan[] colors = spans(text, ForegroundColorSpan.class);
        assertEquals(1, colors.length);
        assertEquals(Color.RED, colors[0].getForegroundColor());
        assertEquals("red", plain.substring(text.getSpanStart(colors[0]), text.getSpanEnd(colors[0])));
    }

    @Test
    public void paragraphSpace_isWideBeforeATopLevelBlock_narrowInsideALevel_noneAtTheEnd() {
        MarkdownViewRenderer.showMarkdown(textView, "First\n\n> quoted\n> \n> more\n\nLast");

        Spanned text = (Spanned) textView.getText();
        int[] below = new int[3];
        String[] paragraphs = {"First", "quoted", "Last"};
        for (BlockSpaceSpan span : spans(text, BlockSpaceSpan.class)) {
            String covered = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().trim();
            for (int i = 0; i < paragraphs.length; i++) {
                if (covered.equals(paragraphs[i])) {
                    android.graphics.Paint.FontMetricsInt fm = new android.graphics.Paint.FontMetricsInt();
                    span.chooseHeight(text, text.getSpanStart(span), text.getSpanEnd(span), 0, 0, fm);
                    below[i] = fm.descent;
                }
            }
        }
        assertEquals(MarkdownTestConfig.eightDpPx.intValue(), below[0]);
        assertEquals(MarkdownTestConfig.fourDpPx.intValue(), below[1]);
        assertEquals(0, below[2]);
    }

    @Test
    public void printing_showsAGrowingPrefixWithACursorUntilTheLastPart() {
        MarkdownViewRenderer renderer = new MarkdownViewRenderer();
        String markdown = "Hello **world**";

        assertEquals(3, renderer.print(textView, markdown, 3, true));
        Spanned shown = (Spanned) textView.getText();
        assertEquals("Helm", shown.toString());
        assertEquals(1, spans(shown, CursorSpan.class).length);
        assertFalse(renderer.isComplete());

        assertEquals(4, renderer.printNext());
        assertEquals("Hell", textView.getText().toString().substring(0, 4));

        renderer.print(textView, markdown, markdown.length(), false);
        Spanned done = (Spanned) textView.getText();
        assertEquals("Hello world", done.toString());
        assertEquals(0, spans(done, CursorSpan.class).length);
        assertTrue(renderer.isComplete());
        assertEquals("Hello **world", renderer.getPrintedText());
    }
}
