/*
 * Prints rendered Markdown into a TextView a few characters at a time, like a typewriter. print
 * renders the whole source once through markwon, reusing SPANNED_CACHE entries keyed by the
 * source's hashCode unless skipCache is set. It then primes list and table spans against that full
 * result and shows a prefix of it through showText, and printNext grows that prefix by STEP_SIZE.
 * Shared state is originalText (the source), markdownText (its rendering), shownLength (rendered
 * characters on screen) and lastShownText (the builder last set on the view), and getPrintedText
 * maps shownLength back to a prefix of the source. print has to come before printNext, because
 * without a rendering showText clears the view and returns 0.
 */
package com.velmefen.seeyou.ui.markdown.process;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.velmefen.seeyou.ui.markdown.color.MarkdownTestConfig;
import com.velmefen.seeyou.ui.markdown.span.OrderedListSpan;
import com.velmefen.seeyou.ui.markdown.span.TableRowSpan;
import com.oblatia.sdk.core.LogUtils;

import io.noties.markwon.MarkwonPlugin;
import io.noties.markwon.core.CorePlugin;
import io.noties.markwon.core.spans.TextViewSpan;

import java.util.List;

public class MarkdownOptimizePrinter extends AbstractPrintProcess {

    public static final String TAG = "OptimizeMarkDown";
    /**
     * Count of rendered characters currently shown, not counting the cursor added by appendCursor;
     * it drops to 0 whenever the source changes.
     */
    private int shownLength;
    /**
     * Source Markdown that markdownText was rendered from; resetState sets it to an empty string,
     * and print compares new input against it to see whether the new text extends the old.
     */
    private String originalText;
    private Spanned markdownText = null;
    /**
     * The exact builder last passed to showSpanned; it is compared with the view's current text to
     * decide whether a redraw can be skipped.
     */
    private Spanned lastShownText;
    /**
     * Number of characters each printNext call asks to add.
     */
    private static final int STEP_SIZE = 1;

    /**
     * Prepares spans on the full rendered text before any prefix is shown: ordered-list spans are
     * updated for this view, and every TableRowSpan gets one shared minimum width measured from
     * all rows. Column widths therefore come from the complete content. Does nothing until a view
     * is bound.
     */
    private void applySpannedToView(Spanned spanned) {
        TextView textView = getTextView();
        if (textView == null) {
            return;
        }
        OrderedListSpan.updateSpans(textView, spanned);
        TableRowSpan.updateMinCellWidths(textView, spanned);
        if (spanned instanceof Spannable) {
            TextViewSpan.applyTo((Spannable) spanned, textView);
        }
    }


    /**
     * Clears the source, rendering and shown count; lastShownText is kept so print can still
     * compare it against what the view shows.
     */
    private void resetState() {
        originalText = "";
        shownLength = 0;
        markdownText = null;
    }

    /**
     * Runs afterSetText on every non-null plugin in list order once the text has been set.
     */
    private void afterRender(TextView view) {
        List<? extends MarkwonPlugin> plugins = markwon.getPlugins();
        for (int idx = 0; idx < plugins.size(); idx++) {
            MarkwonPlugin plugin = plugins.get(idx);
            if (plugin == null) {
                continue;
            }
            plugin.afterSetText(view);
        }
    }


    /**
     * Runs beforeSetText on the non-core plugins with the content about to be set, so it has to
     * run before setText.
     */
    private void beforeRender(@NonNull TextView textView, Spanned content) {
        List<? extends MarkwonPlugin> plugins = markwon.getPlugins();
        for (int idx = 0; idx < plugins.size(); idx++) {
            MarkwonPlugin plugin = plugins.get(idx);
            // CorePlugin gets no beforeSetText call here, though afterRender still calls
            // afterSetText on it.
            if (plugin == null || plugin instanceof CorePlugin) {
                continue;
            }
            plugin.beforeSetText(textView, content);
        }
    }

    /**
     * 检测 Markdown 显示结果是否正确（仅在 DEBUG 模式或者 TEST 模式下执行）
     *
     * @param showText               显示的文本
     * @param originalTextCharIndex  源文本索引
     * @param showTextLength         显示的文本索引长度
     * @param cost                   开始执行的时间
     */
    private void checkShowTextResult(String showText, int originalTextCharIndex, int showTextLength, long cost) {
        if (!MarkdownTestConfig.isDebugOrTestMode()) {
            return;
        }

        // Renders the source prefix on its own and compares its plain text with the same-length
        // prefix of the full rendering, logging the result with timings; cost is the start time
        // taken in getPrintedText, and no state changes.
        long start = System.currentTimeMillis();
        String originalText = this.originalText;
        Spanned markdownText = this.markdownText;
        io.noties.markwon.Markwon markwonInstance = this.markwon;
        if (markwonInstance == null || markdownText == null) {
            logInfo("Can not check show text result. Markdown impl = " + markwonInstance
                    + " Spanned = " + markdownText);
            return;
        }

        Spanned spanned = markwonInstance.toMarkdown(showText);
        // Clamped so that a length past the rendering compares against the whole text.
        CharSequence showTextResult = markdownText.subSequence(0, showTextLength > markdownText.length() ? markdownText.length() : showTextLength);
        logInfo("original content length " + originalText
                + " originalTextCharIndex[" + originalTextCharIndex + "]"
                + " findShowTextCost[" + (start - cost) + "]"
                + " toMarkDownCost[" + (System.currentTimeMillis() - start) + "]"
                + " isSame = " + spanned.toString().equals(showTextResult.toString()));
    }

    /**
     * Sets spanned text with the plugin hooks around it; a null spanned clears the view while the
     * hooks still run.
     */
    private void showSpanned(@NonNull TextView textView, Spanned spanned) {
        beforeRender(textView, spanned);
        textView.setText(spanned, TextView.BufferType.SPANNABLE);
        afterRender(textView);
    }

    /**
     * Sets text without plugin hooks or spannable buffer; used only when a prefix cannot be kept
     * as a SpannableStringBuilder.
     */
    private void setPlainText(@NonNull TextView textView, CharSequence text) {
        textView.setText(text);
    }

    public static void logInfo(String message) {
        logMessage(message, false);
    }

    public static void logMessage(String message, boolean printErrorLog) {
        if (!MarkdownTestConfig.isDebugOrTestMode()) {
            return;
        }
        if (printErrorLog) {
            LogUtils.error(TAG, message);
        } else {
            LogUtils.i(TAG, message);
        }
    }

    /**
     * Joins the arguments into one log line, writing null ones as "null"; outside debug or test
     * mode no string is built.
     */
    public static void logObjects(Object... objects) {
        if (objects == null) {
            return;
        }
        if (MarkdownTestConfig.isDebugOrTestMode()) {
            StringBuilder builder = new StringBuilder();
            for (Object obj : objects) {
                if (obj instanceof String) {
                    builder.append((String) obj);
                } else {
                    builder.append(obj == null ? "null" : obj.toString());
                }
            }
            logInfo(builder.toString());
        }
    }

    /**
     * Renders showingText and makes it the current content. Null or empty input clears the state,
     * and input equal to the current source returns at once with shownLength kept, so repeated
     * print calls with the same text do not restart printing. Otherwise the shown count drops to 0
     * and the rendering comes from SPANNED_CACHE by the source's hashCode, or from markwon, which
     * is then stored unless skipCache is true.
     */
    private void transformMarkdown(String showingText, boolean skipCache) {
        String originalText = this.originalText;
        if (showingText == null || TextUtils.isEmpty(showingText)) {
            resetState();
            return;
        }
        if (showingText.equals(originalText)) {
            return;
        }
        logObjects("Do transform markdown text.",
                "\nOldText[", originalText, "]",
                "\nNewText[", showingText, "]");

        resetState();
        LruCache<Integer, Spanned> cache = SPANNED_CACHE;
        Spanned spanned = cache.get(showingText.hashCode());
        if (spanned == null) {
            spanned = markwon.toMarkdown(showingText);
            if (skipCache == false) {
                cache.put(showingText.hashCode(), spanned);
            }
        }

        // Spans are primed on the full rendering before it becomes the current one.
        applySpannedToView(spanned);
        this.originalText = showingText;
        markdownText = spanned;
    }


    /**
     * 显示内容
     *
     * @param charCount 显示的字符个数
     */
    private int showText(int charCount) {
        // Returns the count actually shown, which can differ from charCount: it is clamped to the
        // rendering's length and extended past newlines. When there is no rendering or charCount
        // is not positive, the view is cleared and 0 returned. With no bound view it returns 0 and
        // changes nothing.
        long cost = MarkdownTestConfig.isDebugOrTestMode() ? System.currentTimeMillis() : 0;
        TextView textView = getTextView();
        if (textView == null) {
            logInfo("ShowText return 0 because text view is null");
            return 0;
        }
        Spanned markdownText = this.markdownText;
        int newCharCount = charCount;
        if (markdownText != null && newCharCount > 0) {
            Spanned lastShowText = this.lastShownText;
            // Clamp to the rendered length. If the full text was last shown and the view still
            // holds exactly that, nothing is redrawn.
            if (newCharCount > markdownText.length()) {
                newCharCount = markdownText.length();
                CharSequence oldShowText = textView.getText();
                if (shownLength >= newCharCount && oldShowText != null && lastShowText != null && TextUtils.equals(lastShowText, oldShowText)) {
                    logObjects("ShowText return ", newCharCount, " Skipped to show text because content are same. ",
                            " showTextLength: ", newCharCount);
                    shownLength = newCharCount;
                    return newCharCount;
                }
            }
            // 计算正确的显示字符个数
            int textLength = markdownText.length();
            // While the last included character is a newline, one more is taken, so a run of line
            // breaks is never the visible end. With rendering "ab\n\ncd" and charCount 3, indexes
            // 2 and 3 are newlines, so the count grows to 5 and "ab\n\nc" is shown. newCharCount
            // is at least 1 here, which keeps charAt(newCharCount - 1) in range.
            while (newCharCount < textLength) {
                char character = markdownText.charAt(newCharCount - 1);
                if (character != '\n') {
                    break;
                }
                newCharCount++;
            }
            CharSequence newShowTextContent = markdownText.subSequence(0, newCharCount);
            // The prefix must be a SpannableStringBuilder for the cursor to be appended; otherwise
            // it is shown as plain text without cursor or plugin hooks, and shownLength still
            // follows its length.
            SpannableStringBuilder ssbNewShowText = newShowTextContent instanceof SpannableStringBuilder ? (SpannableStringBuilder) newShowTextContent : null;
            if (ssbNewShowText == null) {
                logMessage("Error: MarkDown substring result is not a SpannableStringBuilder", true);
                setPlainText(textView, newShowTextContent);
                charCount = newShowTextContent.length();
                shownLength = charCount;
                logObjects("ShowText return ", charCount, " Can not generate new spannable");
                return charCount;
            } else {
                int newLength = ssbNewShowText.length();
                if (newLength != shownLength + 1) {
                    logObjects("Show text index not increase in sequence. Already show length: ", shownLength,
                            " newLength ", newLength);
                }
                // shownLength is taken before appendCursor, so it counts rendered characters only
                // and printNext steps on from the real position.
                this.shownLength = newLength;
                appendCursor(ssbNewShowText);
                this.lastShownText = ssbNewShowText;
                showSpanned(textView, ssbNewShowText);
            }
        } else {
            // No rendering or nothing to show, so the view is cleared through the plugin hooks.
            showSpanned(textView, null);
            logObjects("ShowText return 0. Because markdown content: ",
                    (markdownText == null ? "null" : " not null"),
                    " showTextLength: ", newCharCount);
            shownLength = 0;
            return 0;
        }

        if (MarkdownTestConfig.isDebugOrTestMode()) {
            cost = System.currentTimeMillis() - cost;
            if (cost > 3) {
                String keyTxt = this.originalText != null ? String.format("%s", this.originalText.hashCode()) : "null";
                logObjects("ShowText return ", shownLength, " Show new character success. Cost: ", cost, "    ", keyTxt);
            }
        }
        return newCharCount;
    }

    @Override
    public int printNext() {
        // Asks for one character more than is shown; showText may show more when a newline run
        // follows, and returns the count reached.
        return showText(shownLength + STEP_SIZE);
    }

    @Override
    public int print(TextView textView, String showingText, int showTextLength, boolean skipCache) {
        super.print(textView, showingText, showTextLength, skipCache);
        long cost = MarkdownTestConfig.isDebugOrTestMode() ? System.currentTimeMillis() : 0;
        // bindTextView reports whether a different view is now bound; the shown count is read
        // before transformMarkdown, because a source change resets it to 0.
        boolean isTextViewChanged = bindTextView(textView);
        int alreadyShowTextLength = getPrintedLength();
        String oldTxt = this.originalText;
        boolean isWrapSameText = false;
        // New source that starts with the old one continues the same content; an old source equal
        // to the empty string also matches.
        if (oldTxt != null && showingText != null && showingText.startsWith(oldTxt)) {
            isWrapSameText = true;
        }
        transformMarkdown(showingText, skipCache);
        logObjects("Show text targetTextLength: ", showTextLength, " alreadyShowTextLength: ",
                alreadyShowTextLength, " isTextViewChanged: ", isTextViewChanged, " isWrapSameText: ",
                isWrapSameText);
        // The redraw is skipped only when the same view already shows at least the requested
        // length of a text this source extends, and the view still holds exactly lastShownText.
        // shownLength, zeroed by a source change, is then restored to its previous count. For
        // example, with 40 characters shown and a longer source asking for 30, nothing is redrawn
        // and 40 is returned.
        if (isTextViewChanged == false && isWrapSameText && showTextLength <= alreadyShowTextLength) {
            // 当前是显示相同数据的一个子集, 并且成功得更换过
            Spanned lastShownText = this.lastShownText;
            if (textView != null && lastShownText != null
                    && TextUtils.equals(textView.getText(), lastShownText)) {
                logObjects("Skipped to show index: ", showTextLength, " already show index: ",
                        alreadyShowTextLength);
                shownLength = alreadyShowTextLength;
                return shownLength;
            }
            logObjects("Can not skipped. TextView[", textView == null ? "null" : textView.getText(), "] lastShow[", lastShownText, "]");
        }


        if (MarkdownTestConfig.isDebugOrTestMode()) {
            cost = System.currentTimeMillis() - cost;
            logObjects("Show and set text cost[", showingText != null ? String.format("%s",
                            showingText.hashCode()) : "null", "]: ",
                    cost);
        }
        // Otherwise the requested prefix is drawn from the current rendering.
        return showText(showTextLength);
    }

    @Override
    public int getPrintedLength() {
        return shownLength;
    }

    @NonNull
    @Override
    public MARKDOWN_PRINT_MODE getMode() {
        return MARKDOWN_PRINT_MODE.MARKDOWN_OPTIMIZE;
    }

    @Override
    public int getTotalLength() {
        Spanned markdownText = this.markdownText;
        if (markdownText == null) {
            return 0;
        }
        return markdownText.length();
    }

    @Override
    public String getPrintedText() {
        long crashId = MarkdownTestConfig.isDebugOrTestMode() ? System.currentTimeMillis() : 0;
        String originalText = this.originalText;
        Spanned markdownText = this.markdownText;
        int printedLength = shownLength;
        // Returns an empty string when nothing is shown or there is no source or rendering.
        if (originalText == null || markdownText == null || printedLength <= 0 || TextUtils.isEmpty(originalText)) {
            return "";
        }
        int targetMdTxtIdx = Math.min(printedLength, markdownText.length());
        int mdIdx = 0;
        int oIdx = 0;
        // Walks the source and rendering together, stepping the rendering index only on equal
        // characters, until the shown count of rendered characters has been matched; the source
        // index then marks the end of the printed source prefix. Example: source "**ab**c",
        // rendering "abc", 2 shown: the asterisks match nothing, 'a' and 'b' match at source
        // indexes 2 and 3, and "**ab" is returned.
        while (oIdx < originalText.length() && mdIdx < targetMdTxtIdx) {
            char oc = originalText.charAt(oIdx);
            char mc = markdownText.charAt(mdIdx);
            if (oc == mc) {
                mdIdx++;
            }
            oIdx++;
        }
        // The two indexes are reused: mdIdx now holds the source end and oIdx the rendered length,
        // in the order checkShowTextResult takes them.
        mdIdx = oIdx;
        oIdx = targetMdTxtIdx;
        String txt = mdIdx > 0 ? originalText.substring(0, mdIdx) : "";

        checkShowTextResult(txt, mdIdx, oIdx, crashId);

        return txt;
    }
}
