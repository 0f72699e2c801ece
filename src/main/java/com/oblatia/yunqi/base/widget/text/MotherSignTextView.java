/*
 * Shows a sign label followed by content text, optionally ending in a suffix drawn as an expand
 * icon, inside a FrameLayout around a MeasureLineTextView. updateText stores its four inputs and
 * hands them to one of two renderers chosen at construction. DefaultRenderer formats everything
 * through TextFormatter. AdaptiveRenderer overlays a separately measured label and prefixes the
 * content with padding sized to that label; when there is a suffix, it trims the content until it
 * fits within maxLines. When trimming fails, AdaptiveRenderer swaps itself for DefaultRenderer and
 * sets a static flag, so instances created afterwards start with DefaultRenderer.
 */
package com.oblatia.yunqi.base.widget.text;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.yunqi.base.utils.TextFormatter;
import com.oblatia.yunqi.base.utils.ViewUtils;

import app.common.util.FontUtil;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MotherSignTextView extends FrameLayout {

    /**
     * In DefaultRenderer, STYLE_SIGN and STYLE_CENTERED pass content through
     * TextFormatter.formatContent, while STYLE_PLAIN shows it as given.
     */
    public static final int STYLE_SIGN = 0;
    public static final int STYLE_PLAIN = 1;
    public static final int STYLE_CENTERED = 2;

    static final String LOG_TAG = "SignTextView";
    /**
     * Shared by all instances and read by initialize. Once it is set, every instance created later
     * uses DefaultRenderer, while existing AdaptiveRenderers keep running.
     */
    private static boolean degraded = false;  // 是否已经降级
    private static final int DEFAULT_STYLE = STYLE_SIGN;

    private SignTextConfig config;

    private MeasureLineTextView measureView;

    /**
     * Last values passed to updateText. They are used to skip repeated renders and are read by
     * AdaptiveRenderer, whose suffix and style lookups resolve to these fields.
     */
    private String signText;
    private String signContent;
    private String suffix;
    private int style = DEFAULT_STYLE;


    private Renderer renderer;

    public MotherSignTextView(@NonNull Context context) {
        super(context);
        initialize(context, null);
    }

    public MotherSignTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs);
    }

    public MotherSignTextView(@NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        config = new SignTextConfig(context, attrs);

        setupTextView(context);


        // A null padding for the configured text size also degrades every later instance.
        if (!degraded && SignPaddingCalculator.calculatePadding(config.textSize) == null) {
            degraded = true;
        }

        // setupTextView has already turned a negative maxLines into Integer.MAX_VALUE, so here
        // only an explicit 0 selects DefaultRenderer.
        if (degraded || config.policy != 0 || config.maxLines == 0) {
            renderer = new DefaultRenderer();
        } else {
            renderer = new AdaptiveRenderer();
        }
    }

    public String getText(){
        return signContent;
    }

    public void setupTextView(Context context) {
        measureView = new MeasureLineTextView(context);
        //不使用默认行距  使用UI 行距的20dp
        int lineHeight = DeviceUtils2.dpToPx(context, 20.0F);
        ViewUtils.INSTANCE.setFixedLineHeight(measureView, lineHeight);
        measureView.setTextColor(config.contentColor);
        measureView.setEllipsize(TextUtils.TruncateAt.END);
        measureView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.textSize);
        measureView.setGravity(Gravity.CENTER_VERTICAL);
        // A negative value means no limit.
        if (config.maxLines < 0) {
            config.maxLines = Integer.MAX_VALUE;
        }
        measureView.setMaxLines(config.maxLines);
        //设置常规字体
        Typeface regularTypeface = FontUtil.getInstance().getRegularTypeface();
        if (regularTypeface != null) {
            measureView.setTypeface(regularTypeface);
        }
        //添加到MotherSignTextView中
        addView(measureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Clears the stored values to "" and the default style, then detaches measureView; the label
     * and the hidden reference view stay attached.
     */
    public void reset() {
        signText = "";
        signContent = "";
        suffix = "";
        style = DEFAULT_STYLE;

        removeView(measureView);
    }

    @Deprecated
    public void setPaddingEnable(boolean enable) {
    }

    public void setTextWithSuffix(String signText, String signContent) {
        setTextWithExpand(signText, signContent, true);
    }

    public void updateText(String signText, String signContent, int style, String suffix) {
        // reset() detaches measureView; attach it again at its original position below the label.
        if (measureView.getParent() == null) {
            addView(measureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // Example: after reset, updateText("", "", STYLE_SIGN, "") re-adds measureView but returns
        // here without rendering, since all four values match the cleared ones. TextUtils.equals
        // treats two nulls as equal.
        if (TextUtils.equals(this.signText, signText)
                && TextUtils.equals(this.signContent, signContent)
                && TextUtils.equals(this.suffix, suffix)
                && this.style == style) {
            return;
        }

        this.signText = signText;
        this.signContent = signContent;
        this.suffix = suffix;
        this.style = style;

        // The fields are set before rendering because AdaptiveRenderer reads suffix and style from
        // them, not only from its arguments.
        renderer.render(signText, signContent, style, suffix);
    }

    public void setTextWithLineHeight(String sign, String content, int itemContentLineHeight, boolean hasTag) {
        ViewUtils.INSTANCE.setFixedLineHeight(measureView, itemContentLineHeight);
        // The line height is applied even when updateText then skips rendering unchanged text.
        setTextWithExpand(sign, content, hasTag);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Exceptions thrown while laying out children are logged and not rethrown.
        try {
            super.onLayout(changed, l, t, r, b);
        } catch (Exception e) {
            LogUtils.error(LOG_TAG, "onLayout", e);
        }
    }

    public void setTextWithExpand(String signText, String signContent, boolean needTag) {
        // With needTag the suffix is " 全文", three characters that appendSuffix covers with one
        // image span.
        updateText(signText, signContent, STYLE_SIGN, needTag ? " 全文" : "");
    }

    /**
     * {@link #setTextWithExpand(String, String, boolean)}
     */
    @Deprecated
    public void setTextCompat(String signText, String signContent, boolean needTag) {
        setTextWithExpand(signText, signContent, needTag);
    }

    public void setContentColor(int contentColor) {
        // Zero and negative values leave the current color unchanged.
        if (contentColor > 0) {
            ThemeManager.getInstance().setTextColor(measureView, contentColor);
        }
    }

    public void setLineHeight(int itemContentLineHeight) {
        ViewUtils.INSTANCE.setFixedLineHeight(measureView, itemContentLineHeight);
    }


    public void setMaxLines(int maxLines) {
        // The value is only stored. AdaptiveRenderer applies it on its next render without a
        // suffix, and fallbackMeasure reads it directly; DefaultRenderer applied its limit only
        // when constructed. Unlike in setupTextView, negative values are kept as they are.
        if (config != null) {
            config.maxLines = maxLines;
        }

    }

    private interface Renderer {
        /**
         * 渲染文本
         *
         * @param sign 签名文本
         * @param content 内容文本
         * @param style 显示类型
         * @param suffix 后缀
         */
        void render(String sign, String content, int style, String suffix);
    }

    /**
     * Fallback renderer, used when the adaptive layout is not chosen at construction or its
     * trimming fails.
     */
    private class DefaultRenderer implements Renderer {
        DefaultRenderer() {
            // Restores the limit because AdaptiveRenderer may have set it to Integer.MAX_VALUE
            // before degrading.
            measureView.setMaxLines(config.maxLines);
        }

        @Override
        public void render(String sign, String content, int style, String suffix) {
            TextFormatter.INSTANCE.setSignText(measureView,
                    sign,
                    style == STYLE_SIGN || style == STYLE_CENTERED ? TextFormatter.INSTANCE.formatContent(content) : content,
                    config.endTagColor,
                    suffix
            );
        }
    }

    /**
     * 自适应渲染器
     */
    private class AdaptiveRenderer implements Renderer, MeasureLineTextView.MeasureCallback {

        private static final int MAX_ATTEMPTS = 10; // 调整排版的最大尝试次数 (超过这个数降级为 DefaultRenderer)

        /**
         * Invisible single-line view holding a fixed sample text; its height is the line box that
         * the label is centred against.
         */
        private final TextView measureTextView;
        /**
         * Label view drawn over the start of the content; its real width sizes the padding prefix.
         */
        private final PaddedSignLabelView measurer;
        /**
         * Padded content of the last render. fallbackMeasure trims copies of it and does nothing
         * when it is empty.
         */
        private String requestContent;

        AdaptiveRenderer() {
            measurer = new PaddedSignLabelView(getContext(), config);

            // 该view不可见  用于计算padding
            measureTextView = new TextView(getContext());
            measureTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.textSize);
            measureTextView.setGravity(Gravity.CENTER_VERTICAL);
            measureTextView.setSingleLine();

            int lineHeight = (int) config.lineHeight;
            ViewUtils.INSTANCE.setFixedLineHeight(measureTextView, lineHeight);

            //设置字体类型为常规字体
            Typeface regularTypeface = FontUtil.getInstance().getRegularTypeface();
            if (regularTypeface != null) {
                measureTextView.setTypeface(regularTypeface);
            }

            // 隐藏测量的TextView
            measureTextView.setVisibility(View.INVISIBLE);

            measureTextView.setText("我人有的和");

            MotherSignTextView.this.addView(measureTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

            measureTextView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // 直到draw后才能获取到宽高  Draw了后才获取点宽高
                    if (measurer.getParent() != null || measureTextView.getHeight() == 0) return true;
                    // Centres the label in the reference line: a 60 px line and a 40 px label give
                    // a 10 px top margin. When the label is taller, for example 70 px giving -5,
                    // it is added at the top and the content's top padding grows by 5 instead; a
                    // value of 0 leaves the padding unchanged.
                    int POS_Y = (measureTextView.getHeight() - measurer.getRealHeight()) / 2;
                    if (POS_Y > 0) {
                        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                        params.topMargin = POS_Y;
                        addView(measurer, params);
                    } else {
                        addView(measurer);
                        measureView.setPadding(
                                measureView.getPaddingLeft(),
                                measureView.getPaddingTop() - POS_Y,
                                measureView.getPaddingRight(),
                                measureView.getPaddingBottom()
                        );
                    }

                    // Removed after one placement so the label is added only once. Returning false
                    // cancels this draw pass; adding the label has already requested a new layout.
                    measureTextView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });
        }

        @Override
        public void render(String sign, String content, int style, String suffix) {

            // Must run before getRealWidth is read below.
            measurer.setSignRequestWi(sign);

            // 根据measurer测量结果 用于个性化生成内容前缀 如空格之类的
            String padding = TextUtils.isEmpty(sign) ? "" : SignPaddingCalculator.calculateSignPadding(config.textSize, measurer.getRealWidth());
            String requestContent = content;
            if (!TextUtils.isEmpty(suffix)) {
                // 需要处理数组后缀、渲染后缀
                // 需测量
                measureView.setMaxLines(Integer.MAX_VALUE);
                measureView.setMeasureCallback(this);
            } else {
                // 不需要处理后缀
                // 不需要测量
                measureView.setMaxLines(config.maxLines);
                measureView.setMeasureCallback(null);
            }

            String fullContent = padding + requestContent;
            // Stored with the padding, so trimming counts the padding characters too.
            this.requestContent = fullContent;
            if (!TextUtils.isEmpty(suffix)) {
                measureView.setText(formatText(fullContent, style == STYLE_SIGN));

                // text install on measure view for measure
                // 可能会早于 DrawCallback
                // 已经定义好的情况，直接进行计算。
                if (measureView.isMeasured()) {
                    // The layout callback fires only once per MeasureLineTextView, so every render
                    // after the first layout trims here synchronously; before that layout,
                    // onLinesMeasured does it.
                    fallbackMeasure(null);
                }

            } else {
                measureView.setText(fullContent);
            }

        }

        private CharSequence appendSuffix(String text) {
            // suffix here is the view's stored field, which updateText sets before calling render.
            if (TextUtils.isEmpty(suffix)) return text;

            // Text must be display with suffix
            StringBuilder builder = new StringBuilder();
            builder.append(text);
            builder.append(suffix);
            SpannableString spannable = new SpannableString(builder.toString());
            // The span replaces the whole suffix, leading space included, with the expand drawable
            // aligned to the baseline.
            spannable.setSpan(
                    new ImageSpan(getContext(), R.drawable.icon_home_zhankai, ImageSpan.ALIGN_BASELINE),
                    builder.length() - suffix.length(), builder.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
            return spannable;
        }

        private CharSequence formatText(String text, boolean useFormat) {
            return appendSuffix(useFormat ? TextFormatter.INSTANCE.formatContent(text) : text);
        }

        private void logLines(List<Pair<Integer, Integer>> lines) {
            StringBuilder builder = new StringBuilder();
            builder.append("{ ");
            for (Pair<Integer, Integer> pair : lines) {
                builder.append("[" + pair.first + ", " + pair.second + ") ");
            }
            builder.append("}");

            LogUtils.info(LOG_TAG, builder.toString());
        }

        private void fallbackMeasure(List<Pair<Integer, Integer>> lines) {
            if (TextUtils.isEmpty(this.requestContent)) return;

            // Formatting and room for the suffix apply to every style except STYLE_PLAIN.
            boolean needFullContent = style != STYLE_PLAIN;
            boolean isAsync = lines != null;   // 是否是异步回调
            // On the synchronous path the lines come from re-measuring with the stored specs; an
            // empty result skips the loop.
            if (lines == null) lines = measureView.measureLines();

            String testContent = null;
            List<Pair<Integer, Integer>> testLines;
            boolean outCount;
            boolean emptyContent = false;
            // Keeps each tried text with its line ranges in insertion order; they are printed only
            // when degrading.
            Map<String, List<Pair<Integer, Integer>>> logMap = new LinkedHashMap<>();
            logMap.put(this.requestContent, lines);
            int count = 0;

            // 行数超出 maxLines 时逐步截短内容
            while (lines.size() > config.maxLines && count < MAX_ATTEMPTS) {
                // The first pass cuts at the end offset of the maxLines-th line, less half the
                // suffix length and, unless plain, one more; each later pass drops one character.
                // Example: maxLines 2 with ranges (0,20),(20,41),(41,50), a suffix of length 3 and
                // STYLE_SIGN give 41 - (1 + 1) = 39 characters.
                if (testContent == null) {
                    // 截取到第 maxLines 行末尾的长度
                    int maxLength = lines.get(config.maxLines - 1).second - (suffix.length() / 2 + (needFullContent ? 1 : 0));
                    // 因占位截取后字符长度区间变小
                    if (maxLength >= this.requestContent.length()) {
                        // The offsets come from the displayed text, which also holds the suffix
                        // and the formatContent output, so they can exceed the stored content's
                        // length. Capping at length - 1 still removes at least one character.
                        maxLength = this.requestContent.length() - 1;
                    }

                    testContent = this.requestContent.substring(0, maxLength);
                } else {
                    // Once the text is trimmed to nothing, the loop stops and the view degrades.
                    if (testContent.length() == 0) {
                        emptyContent = true;
                        LogUtils.warn(LOG_TAG, "length is 0");
                        break;
                    }
                    testContent = testContent.substring(0, testContent.length() - 1);
                }

                measureView.setText(formatText(testContent, needFullContent));
                testLines = measureView.measureLines();

                count++;

                // Copied because measureLines returns the same reused list every time.
                logMap.put(testContent, new LinkedList<>(testLines));
                lines = testLines;
            }

            // Degrades only when all ten attempts ran and the text still overflows; fitting on the
            // tenth attempt counts as success.
            outCount = count == MAX_ATTEMPTS && lines.size() > config.maxLines;

            if (outCount || emptyContent) {  // 超出最大尝试次数，降级处理
                for (Map.Entry<String, List<Pair<Integer, Integer>>> entry : logMap.entrySet()) {
                    if (entry.getKey() != null) {
                        LogUtils.info(LOG_TAG, "origin：" + entry.getKey().length() + " " + entry.getKey());
                        LogUtils.info(LOG_TAG, "format：" + this.formatText(entry.getKey(), needFullContent).length() + " " + this.formatText(entry.getKey(), needFullContent));

                    }
                    if (entry.getValue() != null) {
                        logLines(entry.getValue());
                    }
                }
                LogUtils.report(LOG_TAG, "降级处理");
                // From here on, new instances start with DefaultRenderer.
                degraded = true;

                // 降级
                removeView(measurer);
                measureView.setMeasureCallback(null);
                // Replaces this renderer on the view and re-renders the stored values at once; the
                // hidden reference view remains attached.
                renderer = new DefaultRenderer();
                renderer.render(signText, signContent, style, suffix);

                return;
            }

            // This applies only after trimming on the callback path. That path runs inside
            // measureView's onLayout, so the new layout is posted rather than requested during the
            // current pass.
            if (testContent != null && isAsync) {
                // 通过尝试绘制测量后
                post(() -> requestLayout());
            }

        }

        @Override
        public void onLinesMeasured(List<Pair<Integer, Integer>> lines) {
            // Called from measureView's first layout with a non-zero width.
            LogUtils.info(LOG_TAG, "onMeasureActive：" + MotherSignTextView.this);
            fallbackMeasure(lines);
        }
    }

}
