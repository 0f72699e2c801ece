package com.oblatia.common.bar

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.TextSwitcher
import android.widget.TextView

/**
 * The search bar's keyword: a TextSwitcher that rolls its words upward, one every
 * [SCROLL_INTERVAL] ms while auto-scroll runs. Words set by setAdKeyText are shown instead of the
 * suggested ones until clearAdData. Every word it shows is reported to the text change listener.
 */
class HomeNavScrollTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextSwitcher(context, attrs) {

    companion object {
        const val SCROLL_INTERVAL = 3000L
        private const val ROLL_DURATION = 300L
    }

    /**
     * When true, a word that changes while the view is not shown changes without the roll.
     */
    var dissmissAnimationInVisible = false

    private val textList = ArrayList<String>()
    private var adKeyWords: List<String> = emptyList()
    private var index = 0
    private var isScrollNow = false
    private var textColor: Int? = null
    private var onTextChangeListener: ((String) -> Unit)? = null

    private val scrollRunnable = object : Runnable {
        override fun run() {
            val words = shownWords()
            // One word, or none, has nothing to roll to; the timer keeps running for later lists.
            if (words.size > 1) {
                index = (index + 1) % words.size
                showWord(words[index], true)
            }
            postDelayed(this, SCROLL_INTERVAL)
        }
    }

    init {
        setFactory {
            TextView(context).apply {
                setSingleLine()
                ellipsize = TextUtils.TruncateAt.END
                gravity = Gravity.CENTER_VERTICAL
                textColor?.let { setTextColor(it) }
            }
        }
        inAnimation = roll(1f, 0f)
        outAnimation = roll(0f, -1f)
    }

    private fun roll(fromY: Float, toY: Float): Animation =
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY
        ).apply { duration = ROLL_DURATION }

    /** The word on screen now. */
    val currentText: String
        get() = (currentView as? TextView)?.text?.toString() ?: ""

    fun setOnTextChangeListener(listener: (String) -> Unit) {
        onTextChangeListener = listener
    }

    fun setTextColor(color: Int) {
        textColor = color
        for (i in 0 until childCount) {
            (getChildAt(i) as? TextView)?.setTextColor(color)
        }
    }

    /**
     * Replaces the suggested words and shows the first at once. While ad words are set they stay
     * on screen, and these words come back with clearAdData.
     */
    fun setTextList(list: List<String?>) {
        textList.clear()
        list.filterNotNullTo(textList)
        if (adKeyWords.isEmpty()) {
            index = 0
            showWord(textList.firstOrNull() ?: "", false)
        }
    }

    /**
     * The single word [text] replaces the suggested words and is rolled in, as the next view
     * already holds it.
     */
    fun notifyTextChanged(text: String) {
        textList.clear()
        textList.add(text)
        if (adKeyWords.isEmpty()) {
            index = 0
            showWord(text, true)
        }
    }

    fun setAdKeyText(adDataArray: Array<String>) {
        adKeyWords = adDataArray.filter { it.isNotEmpty() }
        if (adKeyWords.isNotEmpty()) {
            index = 0
            showWord(adKeyWords[0], false)
        }
    }

    fun hasAdKeyWord(): Boolean = adKeyWords.isNotEmpty()

    /**
     * Drops the ad words and shows the first suggested word again. The flag tells whether the
     * clear came from the bar being hidden or a clear event; the clear is the same either way.
     */
    fun clearAdData(isReceiveClearDataObserver: Boolean) {
        if (adKeyWords.isEmpty()) return
        adKeyWords = emptyList()
        index = 0
        showWord(textList.firstOrNull() ?: "", false)
    }

    /**
     * Does nothing while a scroll runs, unless setIsScrollNow(false) came first; then the running
     * scroll restarts. The first roll comes one interval after the start, plus [delayMillis] when
     * [delayed].
     */
    fun startAutoScroll(delayed: Boolean, delayMillis: Long) {
        if (isScrollNow) return
        isScrollNow = true
        removeCallbacks(scrollRunnable)
        postDelayed(scrollRunnable, SCROLL_INTERVAL + if (delayed) delayMillis else 0L)
    }

    fun setIsScrollNow(scrollNow: Boolean) {
        isScrollNow = scrollNow
    }

    fun stopAutoScroll() {
        removeCallbacks(scrollRunnable)
        isScrollNow = false
    }

    /** Stops the scroll and drops the listener, for a bar whose page is gone. */
    fun release() {
        stopAutoScroll()
        onTextChangeListener = null
    }

    private fun shownWords(): List<String> = if (adKeyWords.isNotEmpty()) adKeyWords else textList

    private fun showWord(word: String, roll: Boolean) {
        if (roll && !(dissmissAnimationInVisible && !isShown)) setText(word) else setCurrentText(word)
        onTextChangeListener?.invoke(word)
    }
}
