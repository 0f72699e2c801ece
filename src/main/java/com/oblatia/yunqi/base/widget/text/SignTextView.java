/*
 * A FrameLayout that shows a short sign label overlaid at the start of a block of text, with an
 * optional colored " 全文" tag at the end. init reads a SignTextConfig, adds the content view and
 * picks a strategy, and updateText then passes each new sign and text to that strategy.
 * EllipsisSignStrategy reserves room for the label by putting spaces from SignPaddingCalculator in
 * front of the text and drawing a SignLabelView on top. In anchored mode it trims the text until
 * the text plus the tag fits config.maxLines. PlainSignStrategy leaves formatting to
 * TextFormatter.showSignText.
 */
package com.oblatia.yunqi.base.widget.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.yunqi.base.utils.ViewUtils;
import com.oblatia.yunqi.base.utils.TextFormatter;

import app.common.util.FontUtil;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 带有标签的文本view
 *
 */
public class SignTextView extends FrameLayout {

    static final String TAG = "SignTextView";
    static final int UNSET_INT = 0;
    /**
     * This flag is static, so it spans all instances. It is set when padding cannot be computed or
     * when trimming fails, and this class never clears it.
     */
    private static boolean downgraded = false; // 是否降级为 PlainSignStrategy

    private SignTextConfig config;
    private SignStrategy signStrategy;
    /**
     * The last values given to updateText, used to skip repeated calls and replayed on fallback.
     */
    private String sign, content;

    private MeasureLineTextView contentView;

    public SignTextView(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public SignTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SignTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        config = new SignTextConfig(context, attrs);

        contentView = new MeasureLineTextView(context);
        ViewUtils.INSTANCE.setFixedLineHeight(contentView, (int) config.lineHeight);
        contentView.setTextColor(config.contentColor);
        contentView.setEllipsize(TextUtils.TruncateAt.END);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.textSize);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        // lines >= 0 takes precedence, so lines = 2 gives maxLines 2. If both are unset, maxLines
        // becomes Integer.MAX_VALUE.
        if (config.lines >= 0) {
            config.maxLines = config.lines;
        } else {
            if (config.maxLines < 0) {
                config.maxLines = Integer.MAX_VALUE;
            }
        }
        contentView.setMaxLines(config.maxLines);
        Typeface typeface = FontUtil.getInstance().getRegularTypeface();
        if (typeface != null) {
            contentView.setTypeface(typeface);
        }
        // Added first, so the measure view and the label, added later, sit above it in the frame.
        addView(contentView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // A successful call caches the string, so the second call below returns that same cached
        // padding.
        if (!downgraded && SignPaddingCalculator.calculatePadding(config.textSize) == null) {
            // 初始化时计算不出来 padding，后续也无需再打开
            downgraded = true;
        }
        // maxLines of 0 (for example, lines = 0) also selects the plain strategy.
        if (!downgraded && config.policy == 0 && config.maxLines != 0) {
            signStrategy = new EllipsisSignStrategy(SignPaddingCalculator.calculatePadding(config.textSize));
        } else {
            signStrategy = new PlainSignStrategy();
        }
    }

    public String getText() {
        return content;
    }

    /**
     * 外部调用需要保证设置的是新值，否则无法刷新显示
     */
    public void setSignText(String sign, String text) {
        updateText(sign, text, true);
    }

    /**
     * 更新
     *
     * @param sign   为空则不显示
     * @param anchor 是否在末尾追加“ 全文”
     */
    public void updateText(String sign, String text, boolean anchor) {
        // A call that changes only anchor is ignored too.
        if (TextUtils.equals(this.sign, sign) && TextUtils.equals(this.content, text)) {
            return;
        }
        this.sign = sign;
        this.content = text;
        signStrategy.update(sign, text, anchor);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        try {
            // Exceptions thrown while laying out the children are logged instead of propagated.
            super.onLayout(changed, left, top, right, bottom);
        } catch (Exception e) {
            LogUtils.logException(TAG, "onLayout", e);
        }
    }

    public void setContentColor(int contentColor) {
        if (contentColor > 0) {
            ThemeManager.getInstance().setTextColor(contentView, contentColor);
        }
    }

    public void setLineHeight(int lineHeight) {
        // This affects only the content view. The measure view and label keep config.lineHeight.
        ViewUtils.INSTANCE.setFixedLineHeight(contentView, lineHeight);
    }

    private interface SignStrategy {

        void update(String sign, String text, boolean anchor);

    }

    private class PlainSignStrategy implements SignStrategy {

        PlainSignStrategy() {
            // lines fixes the height. Otherwise maxLines is reapplied, which undoes the
            // Integer.MAX_VALUE set by an anchored EllipsisSignStrategy that this strategy
            // replaces.
            if (config.lines >= 0) {
                contentView.setLines(config.lines);
            } else if (config.maxLines >= 0) {
                contentView.setMaxLines(config.maxLines);
            }
        }

        @Override
        public void update(String sign, String text, boolean anchor) {
            // In anchored mode the formatted text gets the same " 全文" label as
            // EllipsisSignStrategy; otherwise the raw text gets an empty label.
            if (anchor) {
                TextFormatter.INSTANCE.showSignText(contentView, sign, TextFormatter.INSTANCE.formatContent(text), config.endTagColor, EllipsisSignStrategy.expandLabel);
            } else {
                TextFormatter.INSTANCE.showSignText(contentView, sign, text, config.endTagColor, "");
            }
        }
    }

    private class EllipsisSignStrategy implements SignStrategy, MeasureLineTextView.MeasureCallback {

        private static final int MAX_SHRINK_STEPS = 10; // 最多尝试缩减10次
        private static final String expandLabel = " 全文"; // 包括一个空格
        private TextView measureView; // 用于统计相关的 padding，仅用于尺寸测量
        private SignLabelView signView;
        /**
         * signText holds the space padding from the constructor, not the sign. fullText is that
         * padding plus the latest text.
         */
        private String signText, fullText;
        /**
         * Null until the first update, and fitToLines does nothing while it is null.
         */
        private Boolean expanded;

        EllipsisSignStrategy(String padding) {
            signText = padding;
            signView = new SignLabelView(getContext(), config);
            measureView = new TextView(getContext());
            measureView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.textSize);
            measureView.setGravity(Gravity.CENTER_VERTICAL);
            measureView.setSingleLine();
            ViewUtils.INSTANCE.setFixedLineHeight(measureView, (int) config.lineHeight);
            Typeface typeface = FontUtil.getInstance().getRegularTypeface();
            if (typeface != null) {
                measureView.setTypeface(typeface);
            }
            measureView.setVisibility(View.INVISIBLE); // 仅用于尺寸测量
            // Sample glyphs give the line a real text height. An INVISIBLE view still takes part
            // in layout, so its height stands for one content line.
            measureView.setText("我人有的和");
            addView(measureView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            measureView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Runs once, after measureView has been laid out and before the label is
                    // attached. diff centers the label on the first line: a 60px line and a 54px
                    // label give diff 3, which becomes its top margin.
                    if (signView.getParent() == null && measureView.getHeight() != 0) {
                        int diff = (measureView.getHeight() - signView.getRealHeight()) / 2;
                        if (diff > 0) {
                            LayoutParams lpCenter = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            lpCenter.topMargin = diff;
                            addView(signView, lpCenter);
                        } else {
                            addView(signView);
                            contentView.setPadding(contentView.getPaddingLeft(),
                                    contentView.getPaddingTop() - diff,
                                    contentView.getPaddingRight(),
                                    contentView.getPaddingBottom());
                        }
                        measureView.getViewTreeObserver().removeOnPreDrawListener(this);
                        // Returning false cancels this draw pass, so the next pass includes the
                        // new label.
                        return false;
                    }
                    return true;
                }
            });
        }

        /**
         * Appends the tag and colors it. Each extra line adds "\n我" painted transparent, so those
         * lines still take up space. For example, "abc" with 2 extra lines becomes "abc 全文\n我\n我",
         * with the tag span at [3, 6) and the transparent span at [6, 10).
         */
        private CharSequence buildSpannable(String text, int extraLines) {
            StringBuilder sb = new StringBuilder();
            sb.append(text);
            sb.append(expandLabel);
            int endPos = sb.length();
            SpannableString ss;
            if (extraLines > 0) {
                // 补空行
                for (int i = 0; i < extraLines; i++) {
                    // 用"换行+我"占位
                    sb.append("\n").append("我");
                }
                ss = new SpannableString(sb.toString());
                ss.setSpan(new ForegroundColorSpan(config.endTagColor), endPos - expandLabel.length(), endPos, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                ss.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), endPos, sb.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            } else {
                ss = new SpannableString(sb.toString());
                ss.setSpan(new ForegroundColorSpan(config.endTagColor), endPos - expandLabel.length(), endPos, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            return ss;
        }

        private CharSequence formatText(String text) {
            return formatTextWithLines(text, 0);
        }

        private CharSequence formatTextWithLines(String text, int extraLines) {
            return buildSpannable(TextFormatter.INSTANCE.formatContent(text), extraLines);
        }

        private void logRanges(List<Pair<Integer, Integer>> sortedRanges) {
            StringBuilder sb = new StringBuilder();
            sb.append("{ ");
            for (Pair<Integer, Integer> range : sortedRanges) {
                sb.append("[" + range.first + ", " + range.second + ") ");
            }
            sb.append("}");
            LogUtils.i(TAG, sb.toString());
        }

        /**
         * 尚未测量完，或者测量完后的尺寸与内容的预期尺寸不匹配，
         * 都需递减删除控制行数，等待外部自行重新部署measure，进而再次回调此方法
         *
         * @param sortedRanges nullable
         */
        private void fitToLines(@Nullable List<Pair<Integer, Integer>> sortedRanges) {
            if (TextUtils.isEmpty(fullText) || expanded == null) {
                return;
            }
            // callback is true when the ranges came from onLinesMeasured; a call from update
            // measures synchronously instead.
            boolean callback = sortedRanges != null;
            if (sortedRanges == null) {
                sortedRanges = contentView.measureLines();
            }
            String fitText = null;
            int i = 0;
            boolean fail = false;
            // Each text tried and its line ranges, in order, kept only for the failure log.
            Map<String, List<Pair<Integer, Integer>>> recordMap = new LinkedHashMap<>();
            recordMap.put(fullText, sortedRanges);
            while (sortedRanges.size() > config.maxLines && i < MAX_SHRINK_STEPS) {
                if (fitText == null) {
                    // The first cut ends 3 characters before the end of the last allowed line,
                    // leaving room for the three-character tag. For example, maxLines 3 with
                    // ranges [0,20) [20,40) [40,60) [60,70) gives end 57. Each later round drops
                    // one more character.
                    int end = sortedRanges.get(config.maxLines - 1).second - 3;
                    if (end >= fullText.length()) {
                        end = fullText.length() - 1;
                    }
                    fitText = fullText.substring(0, end);
                } else {
                    if (fitText.length() == 0) {
                        // 长度为0，无需再删除
                        LogUtils.w(TAG, "length is 0");
                        fail = true;
                        break;
                    }
                    fitText = fitText.substring(0, fitText.length() - 1);
                }
                // formatText appends the tag, so each measurement includes it.
                contentView.setText(formatText(fitText));
                sortedRanges = contentView.measureLines();
                recordMap.put(fitText, new LinkedList<>(sortedRanges));
                i++;
            }

            // 超过最大尝试次数，或者逻辑异常
            fail = (i == MAX_SHRINK_STEPS && sortedRanges.size() > config.maxLines) || fail;
            if (fail) {
                for (Map.Entry<String, List<Pair<Integer, Integer>>> entry : recordMap.entrySet()) {
                    if (entry.getKey() != null) {
                        String key = entry.getKey();
                        LogUtils.i(TAG, "origin：" + key.length() + " " + key);
                        key = formatText(key).toString();
                        LogUtils.i(TAG, "format：" + key.length() + " " + key);
                    }
                    if (entry.getValue() != null) {
                        logRanges(entry.getValue());
                    }
                }
                LogUtils.e(TAG, "降级处理");
                // Falls back for the rest of the process. The label is removed, the callback is
                // detached, and the stored sign and content are replayed through PlainSignStrategy
                // with expanded passed as anchor.
                downgraded = true;
                removeView(signView);
                contentView.setMeasureCallback(null);
                signStrategy = new PlainSignStrategy(); // 降级
                signStrategy.update(sign, content, expanded);
                return;
            }
            int shortenLines = config.lines - sortedRanges.size();
            if (shortenLines > 0) {
                // 补空白行
                contentView.setText(formatTextWithLines(fitText != null ? fitText : fullText, shortenLines));
            }

            // The text was replaced inside the measure callback, so the new layout is requested
            // from a later message rather than during this pass.
            if (fitText != null && callback) {
                post(() -> {
                    requestLayout();
                });
            }
        }

        @Override
        public void onLinesMeasured(List<Pair<Integer, Integer>> sortedRanges) {
            LogUtils.i(TAG, "onMeasureActive：" + SignTextView.this);
            fitToLines(sortedRanges);
        }

        @Override
        public void update(String sign, String text, boolean expanded) {
            // 只有在折叠展开状态变化时才进行MeasureCallback切入切出
            if (this.expanded == null || this.expanded != expanded) {
                this.expanded = expanded;
                // Anchored mode lifts maxLines so that measuring sees every line. Leaving it
                // restores config.maxLines with END ellipsis.
                if (expanded) {
                    contentView.setMaxLines(Integer.MAX_VALUE);
                    contentView.setMeasureCallback(this);
                } else {
                    contentView.setMaxLines(config.maxLines);
                    contentView.setMeasureCallback(null);
                }
            }
            signView.setSign(sign);
            fullText = signText + text;
            if (expanded) {
                contentView.setText(formatText(fullText));
                // If the view is already measured, fitting runs now; otherwise the measure
                // callback runs it.
                if (contentView.isMeasured()) {
                    fitToLines(null);
                }
            } else {
                // Collapsed text is shown without formatContent or the tag, and is cut by maxLines
                // and the END ellipsis.
                contentView.setText(fullText);
            }
        }

    }

}
