package com.oblatia.yunqi.base.utils

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/**
 * Text of the sign text views: the content as one paragraph, and the sign, content and end tag
 * put together in one TextView.
 */
object TextFormatter {

    private const val ELLIPSIS = "…"

    /**
     * Line breaks become spaces, so the content flows on after the sign. Every character keeps its
     * index, so a cut measured on the formatted text applies to the content as well.
     */
    fun formatContent(content: String?): String = content.orEmpty().replace('\n', ' ').replace('\r', ' ')

    /**
     * The formatted content closed with an ellipsis, one character longer: the form of a content
     * cut short to fit its lines.
     */
    fun format(content: String?): String = formatContent(content) + ELLIPSIS

    /**
     * Shows the sign (followed by a space) before the text, and the suffix after it in the end-tag
     * colour. An empty sign or suffix is left out.
     */
    fun showSignText(textView: TextView, sign: String?, text: String?, endTagColor: Int, suffix: String?) {
        val builder = SpannableStringBuilder()
        if (!sign.isNullOrEmpty()) {
            builder.append(sign).append(' ')
        }
        builder.append(text.orEmpty())
        if (!suffix.isNullOrEmpty()) {
            val start = builder.length
            builder.append(suffix)
            builder.setSpan(ForegroundColorSpan(endTagColor), start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = builder
    }

    fun setSignText(textView: TextView, sign: String?, text: String?, endTagColor: Int, suffix: String?) =
        showSignText(textView, sign, text, endTagColor, suffix)
}
