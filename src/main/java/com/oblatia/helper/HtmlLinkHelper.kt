/*
 * Parses an HTML string into styled text and swaps each URL span for a span that sends clicks to a
 * LinkClickListener and can recolor the link from the current theme. setLinkText sets the result
 * on a TextView, together with LinkMovementMethod, which clickable spans need to receive taps, and
 * a touch listener.
 */
package com.oblatia.helper

import android.text.Html
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView
import com.oblatia.framework.skin.ThemeManager
import com.oblatia.framework.ui.views.TextLinkTouchListener

object HtmlLinkHelper {

    /**
     * When color is 0 the link keeps the color from the default draw state; any other value is
     * passed to the current theme's getColor.
     */
    private class LinkSpan(private val callback: LinkClickListener, private val color: Int, url: String) : UrlClickableSpan(url) {
        override fun onClick(widget: View) {
            callback.onLinkClick(clickUrl, widget)
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            if (color != 0) {
                val theme = ThemeManager.getTheme()
                ds.color = theme.getColor(color)
            }
        }
    }

    @JvmStatic
    fun buildLinkText(rawString: String?, color:Int, callback: LinkClickListener): CharSequence? {
        val raw = Html.fromHtml(rawString)
        val builder = SpannableStringBuilder(raw)
        val length = raw.length
        // The spans are collected first. Each URLSpan is then removed, and a LinkSpan with the
        // same URL is set over the same start and end.
        val urlSpans = builder.getSpans(0, length, URLSpan::class.java)
        for (span in urlSpans) {
            val start = builder.getSpanStart(span)
            val end = builder.getSpanEnd(span)
            builder.removeSpan(span)
            val url = span.url
            builder.setSpan(LinkSpan(callback,color, url), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // At most two trailing newlines, such as those added after a closing paragraph, are
        // removed; a third would remain.
        return builder.removeSuffix("\n").removeSuffix("\n")
    }

    @JvmStatic
    fun setLinkText(view: TextView?, rawString: String?, color:Int, callback: LinkClickListener) {
        if (view == null) {
            return
        }
        val text = buildLinkText(rawString, color, callback)
        view.text = text
        view.movementMethod = LinkMovementMethod.getInstance()
        view.setOnTouchListener(TextLinkTouchListener())
    }
}
