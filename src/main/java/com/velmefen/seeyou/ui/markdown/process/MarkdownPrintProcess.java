/*
 * Streams one Markdown text into a TextView by rendering ever longer prefixes of it. print stores
 * hasMore, binds the view, records the text and renders up to the requested length, and printNext
 * continues from the last position. printUpTo moves the cut past non-letters so markup is not
 * split, and it appends the cursor while output is incomplete.
 */
package com.velmefen.seeyou.ui.markdown.process;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;

/**
 * 按照Markdown的标签格式逐个处理，例如按照\n分段展示。
 */
public class MarkdownPrintProcess extends AbstractPrintProcess {

    private String text;
    private int printedLength;

    private void reset() {
        this.text = null;
        printedLength = 0;
    }

    private void setSourceText(String text) {
        if (text == null || TextUtils.isEmpty(text)) {
            reset();
            return;
        }
        // 数据没有发生变化
        if (text.equals(this.text)) {
            // An unchanged text keeps printedLength, so printNext continues from where it stopped.
            return;
        }
        reset();
        this.text = text;
    }

    private int printUpTo(int targetIndex) {
        final TextView textView = getTextView();
        if (null == textView) {
            return 0;
        }
        String text = this.text;
        // A missing text or a non-positive target clears the view.
        if (null == text || targetIndex <= 0) {
            textView.setText(null);
            printedLength = 0;
            return 0;
        }
        // A target past the end renders the whole text with no cursor appended.
        if (text.length() < targetIndex) {
            markwon.setMarkdown(textView, text);
            printedLength = text.length();
            return text.length();
        }
        // 分段展示语句
        while (targetIndex < text.length()) {
            int preIndex = targetIndex - 1;
            char preChar = text.charAt(preIndex);
            if (preChar != '\n' && org.commonmark.internal.util.Parsing.isLetter(text, preIndex)) {
                break;
            }
            targetIndex++;
        }
        String segement = text.substring(0, targetIndex);
        Spanned content = markwon.toMarkdown(segement);
        // This is set before appendCursor because isComplete reads getPrintedLength.
        printedLength = targetIndex;
        if (content instanceof SpannableStringBuilder) {
            appendCursor((SpannableStringBuilder) content);
        }
        markwon.setParsedMarkdown(textView, content);
        return targetIndex;
    }

    @Override
    public int printNext() {
        return printUpTo(printedLength + 1);
    }

    @Override
    public int print(TextView textView, String content, int currentPrintLength, boolean hasMore) {
        // super.print runs first so that hasMore is current when the cursor check runs.
        super.print(textView, content, currentPrintLength, hasMore);
        bindTextView(textView);
        setSourceText(content);
        return printUpTo(currentPrintLength);
    }

    @Override
    public int getPrintedLength() {
        return printedLength;
    }

    @Override
    @NonNull
    public MARKDOWN_PRINT_MODE getMode() {
        return MARKDOWN_PRINT_MODE.MARKDOWN;
    }

    /**
     * 获取总的文本段落长度
     */
    @Override
    public int getTotalLength() {
        return text == null ? 0 : text.length();
    }

    @Override
    public String getPrintedText() {
        String text = this.text;
        int printedLength = this.printedLength;
        if (text != null && printedLength > 0) {
            return printedLength < text.length() ? text.substring(0, printedLength) : text;
        }
        return "";
    }
}
