package com.oblatia.yunqi.base.utils

/**
 * Text of the sign text views: the content as one paragraph.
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
}
