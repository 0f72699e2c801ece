/*
 * Lays out text cut to a maximum number of lines and appends a clickable, styled span (from
 * LvbSpan) at the end of the last line. It uses hidden TextViews from the inflated layout to
 * measure: baseWidthView for the width limit, measureView for line breaks and text widths, and
 * spanTextView for the span's own width. Each measurement waits for post() so the view has been
 * laid out before its size or Layout is read. The chain is showSpanWithWidth, then startMeasure,
 * splitLines, measureSpanThenLines, and fitTextToWidth (which repeats), ending in layoutWithSpan.
 * The steps share text, endSpan, lastLineMaxWidth and spanGap, and reuse measureView one call at a
 * time.
 */
package com.oblatia.common.view.endspanview

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.oblatia.common.view.endspanview.spans.ConsumerClickableSpan
import com.oblatia.common.view.endspanview.spans.EndSpanRoundBackgroundSpan
import com.oblatia.common.view.endspanview.spans.EndSpanTextSizeSpan
import com.oblatia.common.view.endspanview.spans.EndSpanUnderlineSpan
import com.oblatia.framework.context.AppContextHolder
import com.oblatia.period.base.R
import com.oblatia.sdk.core.DeviceUtils2
import com.oblatia.sdk.core.LogUtils
import com.oblatia.sdk.core.StringUtils
import app.functional.Consumer

class EndSpanView(context: Context, attrs: AttributeSet?) :
    FrameLayout(
        context, attrs
    ) {

    private val tag = "EndSpanView"

    /**
     * 原始文本
     */
    private var text = ""
    /**
     * The current span. It is replaced by each showSpanWithWidth call and read later inside posted
     * callbacks.
     */
    private var endSpan: LvbSpan? = null
    private var textColor = Color.BLACK
    /**
     * -1 means unset. readAttributes turns it into an sp value for TextView.setTextSize.
     */
    private var textSize = -1f
    private var maxLines = Int.MAX_VALUE
    private var overFlowEllipsizeEnd = false
    /**
     * Kept in pixels, unlike textSize, because it is passed to EndSpanTextSizeSpan. -1 is replaced
     * by 16sp converted to px.
     */
    private var spanTextSize = -1f
    private var spanBackgroundColor = 0
    private var spanTextColor = Color.BLACK
    private var spanBackgroundColorRadius = 0f
    private val ellipsis = "…"
    private var spanTextView: TextView? = null
    private var baseWidthView: TextView? = null
    private var measureView: TextView? = null
    private var resultView: TextView? = null
    private val defaultTextSize = 16F
    /**
     * The width that the last line plus the span plus spanGap must stay under. -1 requests
     * auto-measuring from baseWidthView, and any other non-positive value skips the span.
     */
    private var lastLineMaxWidth = 0
    /**
     * Extra room kept free next to the span, equal to roughly two average characters.
     */
    private var spanGap = 0
    /**
     * Text used only to give baseWidthView a full first line, whose width and characters give the
     * width limit and the gap.
     */
    private val baseWidthText = "用于基准测试宽度文本，且只有一行，我会先首会撑满整行宽度，然后取我的宽度来做宽度域值判断，且再算平均字符长度，我这这么长我肯定超过一行了吧，哈哈哈,A,a,1,!"

    /**
     * Receives the final displayed string once resultView has posted after setting its text, on
     * every path.
     */
    var drawCallback: Consumer<String>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_common_end_span_view, this, true)
        readAttributes(attrs)
        bindViews()
    }

    private fun readAttributes(attrs: AttributeSet? = null) {
        val typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.EndSpanView)
        textColor = typedArray.getColor(R.styleable.EndSpanView_esv_textColor, Color.BLACK)
        textSize = typedArray.getDimension(R.styleable.EndSpanView_esv_textSize, -1F)
        maxLines = typedArray.getInt(R.styleable.EndSpanView_esv_maxLines, Int.MAX_VALUE)
        overFlowEllipsizeEnd =
            typedArray.getBoolean(R.styleable.EndSpanView_esv_overFlowEllipsizeEnd, false)
        spanTextSize = typedArray.getDimension(R.styleable.EndSpanView_esv_spanTextSize, -1F)
        spanBackgroundColor =
            typedArray.getColor(R.styleable.EndSpanView_esv_spanBackgroundColor, 0)
        spanTextColor = typedArray.getColor(R.styleable.EndSpanView_esv_spanTextColor, Color.BLACK)
        spanBackgroundColorRadius =
            typedArray.getDimension(R.styleable.EndSpanView_esv_spanBackgroundColorRadius, 0f)
        typedArray.recycle()

        // The attribute is read in px, while setTextSize(float) expects sp, so the value is
        // converted. The default of 16 is already in sp.
        textSize =
                if (textSize == -1f) defaultTextSize else (DeviceUtils2.pxToSp(
                    AppContextHolder.getContext(),
                    textSize
                ).toFloat())
        spanTextSize =
            if (spanTextSize == -1f) DeviceUtils2.spToPx(
                AppContextHolder.getContext(),
                defaultTextSize
            ).toFloat() else spanTextSize
    }

    private fun bindViews() {
        spanTextView = findViewById(R.id.lvSpanTv)
        // All measuring views share the result view's text size so that their widths match what
        // resultView will show.
        baseWidthView = findViewById<TextView?>(R.id.lvBaseWidthTv)?.apply {
            setTextSize(this@EndSpanView.textSize)
        }
        // measureView has the same maxLines so that its measured height and line breaks match
        // resultView.
        measureView = findViewById<TextView?>(R.id.lvMeasureTv)?.apply {
            setTextSize(this@EndSpanView.textSize)
            maxLines = this@EndSpanView.maxLines
        }
        resultView = findViewById<TextView?>(R.id.lvResultTv)?.apply {
            setTextSize(this@EndSpanView.textSize)
            maxLines = this@EndSpanView.maxLines
            setTextColor(this@EndSpanView.textColor)
        }
    }

    fun showSpan(str: String, lvbSpan: LvbSpan) {
        showSpanWithWidth(str, lvbSpan, -1)
    }

    /**
     * @param lastLineMaxWidth 最后一行的最大宽度，-1：自动测量一个默认值，其他非正数：不拼接Span，直接展示文本，正数：指定宽度
     */
    fun showSpanWithWidth(str: String, endSpan: LvbSpan, lastLineMaxWidth: Int) {
        // Text and span are stored before the empty check, because showPlainText reads text.
        this.text = str
        this.endSpan = endSpan

        // 纯文本，直接展示
        if (StringUtils.isEmpty(endSpan.spanStr)) {
            showPlainText()
            return
        }
        this.lastLineMaxWidth = lastLineMaxWidth
        try {
            // In auto mode, the width is read after baseWidthView lays out its one full line, and
            // spanGap is derived from that same line before measuring starts.
            if (lastLineMaxWidth == -1) {
                baseWidthView?.visibility = View.VISIBLE
                baseWidthView?.text = baseWidthText
                baseWidthView?.post {
                    this.lastLineMaxWidth = baseWidthView?.measuredWidth!!
                    updateSpanGap()
                    startMeasure()
                }
            } else {
                startMeasure()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            showPlainText()
        }
    }

    /**
     * 更新跳转的空隙
     */
    private fun updateSpanGap() {
        spanGap = try {
            val start: Int = baseWidthView?.getLayout()?.getLineStart(0) ?: 0
            val end: Int = baseWidthView?.getLayout()?.getLineEnd(0) ?: 0
            val line = baseWidthView?.text?.toString()?.substring(start, end) ?: ""
            // The average character width times 2, using integer division. For example, width 1000
            // with 25 characters on the line gives 1000/25*2 = 80. An empty line divides by zero,
            // and the catch then falls back to 90.
            lastLineMaxWidth / line.length * 2
        } catch (e: Exception) {
            e.printStackTrace()
            90
        }
    }

    private fun showPlainText() {
        baseWidthView?.visibility = View.GONE
        // Resets the height that startMeasure may have fixed, so resultView wraps the plain text.
        val params = resultView?.layoutParams as? RelativeLayout.LayoutParams
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        resultView?.layoutParams = params
        resultView?.text = text
        resultView?.ellipsize = TextUtils.TruncateAt.END
        resultView?.post {
            drawCallback?.accept(resultView?.text.toString())
        }
    }

    private fun startMeasure() {
        baseWidthView?.visibility = View.GONE
        LogUtils.i(tag, "startMeasure mLastLineMaxWidth=$lastLineMaxWidth")
        // A non-positive limit shows the text without the span and leaves measuring.
        if (lastLineMaxWidth <= 0) {
            resultView?.text = text
            resultView?.post {
                drawCallback?.accept(resultView?.text.toString())
            }
            return
        }

        //测量多行文本，并获取每行文本
        measureView?.text = text
        measureView?.post {
            // The result view takes the height of the full text at maxLines, so it keeps that
            // height while the text is cut and the span is added.
            val params = resultView?.layoutParams as? RelativeLayout.LayoutParams
            params?.height = measureView?.measuredHeight!!
            resultView?.layoutParams = params

            splitLines()
        }
    }

    //切割行
    private fun splitLines() {
        val content = measureView?.text.toString()

        val lineCount = measureView?.layout?.lineCount ?: 0

        val lines = ArrayList<String>()
        // Only the first maxLines lines are kept. With maxLines 3 and 5 laid-out lines, 3
        // substrings are collected.
        for (l in 0 until lineCount) {
            if (l < maxLines) {
                val start: Int = measureView?.layout?.getLineStart(l) ?: 0
                val end: Int = measureView?.layout?.getLineEnd(l) ?: 0
                lines.add(content.substring(start, end))
            }
        }
        measureView?.text = ""

        //如果总行数大于maxLines需要做往最后一行拼接Span
        if (lines.size == maxLines) {
            // The trailing newline is dropped so that the span stays on the last line instead of
            // starting a new one.
            val lastLine = lines[lines.size - 1].replace("\n", "")
            lines[lines.size - 1] = lastLine
            measureSpanThenLines(lines)
        } else {
            layoutWithSpan(lines)
        }
    }

    private fun measureSpanThenLines(lines: List<String>) {
        measureSpanWidth { spanWidth ->
            val lastLine = lines.last()
            measureTextWidth(lastLine) { lastLineWidth ->
                //如果最后一行宽度 + 跳转占用 + 空余 < 限制宽度 那么就可以无缝拼接
                if (lastLineWidth!! + spanWidth!! + spanGap < lastLineMaxWidth) {
                    layoutWithSpan(lines)
                } else {
                    // The ellipsis is added before trimming, and fitTextToWidth keeps it as the
                    // final character.
                    val injectLine = if (overFlowEllipsizeEnd) lastLine + ellipsis else lastLine
                    fitTextToWidth(injectLine, spanWidth) {
                        // The result is every line except the last, followed by the trimmed last
                        // line.
                        val endLines = ArrayList<String>()
                        lines.indices.forEach { i ->
                            if (i != lines.size - 1) endLines.add(lines[i])
                        }
                        endLines.add(it)
                        layoutWithSpan(endLines)
                    }
                }
            }
        }
    }

    private fun layoutWithSpan(lines: List<String>) {
        val result = StringBuilder()
        lines.forEach {
            result.append(it)
        }
        result.append(endSpan?.spanStr)
        //要显示的Span
        val spannable = SpannableString(result)
        // lastIndexOf picks the appended copy even if spanStr also appears inside the text.
        val spanStart: Int = spannable.toString().lastIndexOf(endSpan?.spanStr ?: "")
        applySpans(spannable, spanStart, spannable.length)
        resultView?.text = spannable
        resultView?.movementMethod = EndSpanMovementMethod
        resultView?.post {
            drawCallback?.accept(resultView?.text.toString())
        }
        // Clears the measuring views so that they hold no leftover text.
        clearTexts()
    }

    private fun clearTexts() {
        spanTextView?.text = ""
        baseWidthView?.text = ""
        measureView?.text = ""
    }

    private fun applySpans(spannable: SpannableString, start: Int, end: Int) {
        // A click span is always set. With an imageSpan, only the image is added, and it replaces
        // the span text's drawing.
        spannable.setSpan(ConsumerClickableSpan(endSpan?.viewCallback), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // 图片Span只加点击，不再叠加下划线和字号
        endSpan?.imageSpan?.let {
            spannable.setSpan(it, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            return
        }
        // A replacementSpan takes the place of the default rounded-background span. Underline and
        // text size are added in either case.
        endSpan?.replacementSpan?.let {
            spannable.setSpan(it, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        } ?: spannable.setSpan(
            EndSpanRoundBackgroundSpan(
                spanBackgroundColor,
                spanTextColor,
                spanBackgroundColorRadius
            ),
            start,
            end,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannable.setSpan(EndSpanUnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannable.setSpan(EndSpanTextSizeSpan(spanTextSize.toInt()), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    private fun measureTextWidth(line: String, onMeasureComplete: Consumer<Int?>) {
        // Reports measureView's measured width for the given line after its next layout pass.
        measureView?.text = line
        measureView?.post {
            onMeasureComplete.accept(measureView?.measuredWidth)
        }
    }

    private fun fitTextToWidth(content: String, spanWidth: Int, onTextFit: Consumer<String>) {
        val newContentBuilder: StringBuilder = StringBuilder(content.replace("\ufeff", ""))
        // The minimum length is 2 with an ellipsis (one character plus "…") or 1 without. Shorter
        // content is accepted as it is.
        if (newContentBuilder.length < (if (overFlowEllipsizeEnd) 2 else 1)) {
            onTextFit.accept(newContentBuilder.toString())
            return
        }
        val newContent = if (overFlowEllipsizeEnd) {
            // Deletes the character just before the trailing ellipsis. For example, "abcd…"
            // becomes "abc…".
            newContentBuilder.deleteCharAt(newContentBuilder.length - 2).toString()
        } else {
            newContentBuilder.deleteCharAt(newContentBuilder.length - 1).toString()
        }
        measureView?.text = newContent
        measureView?.post {
            val textWidth: Int = measureView?.measuredWidth!!
            // Uses the same test as measureSpanThenLines. Otherwise it removes one more character
            // and measures again, one post per character.
            if (textWidth + spanWidth + spanGap < lastLineMaxWidth) onTextFit.accept(newContent) else fitTextToWidth(newContent, spanWidth, onTextFit)
        }
    }

    private fun measureSpanWidth(onMeasureComplete: Consumer<Int?>) {
        val spannable = SpannableString(endSpan?.spanStr ?: "")
        // The same spans as the final text are applied, so the measured width includes the
        // background, text size or image.
        applySpans(spannable, 0, spannable.length)
        spanTextView?.text = spannable
        spanTextView?.post {
            val spanWidth: Int? = spanTextView?.measuredWidth
            LogUtils.i(tag, "getSpanWidth spanWidth=$spanWidth")
            onMeasureComplete.accept(spanWidth)
            // Cleared after the callback so that spanTextView only holds text while it is being
            // measured.
            spanTextView?.text = ""
        }
    }

    fun setText(str: String) {
        // The empty span text sends the call down the plain-text path.
        this.showSpan(str, LvbSpan(""))
    }
}
