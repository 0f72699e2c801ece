/*
 * Shows a block of content text that can begin with a sign label and end with a tag, trimmed to a
 * line limit. A MeasureLineTextView holds the content. In LayoutFitter mode a SignTextLabelView is
 * laid over its first line, while the content string starts with the same sign characters carrying
 * a span sized from the label width. The public setters store text, sign, mode and tag in fields
 * and call the current ContentUpdater, which formats the string, reads per-line character ranges
 * from the content view and drops characters until the line count fits. SimpleContentUpdater
 * instead sets the raw text with plain TextView line limits.
 */
package com.oblatia.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.common.util.FontUtil;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.helper.PartRequest;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.yunqi.base.debug.YunqiDebug;
import com.oblatia.yunqi.base.utils.TextFormatter;
import com.oblatia.yunqi.base.utils.ViewUtils;
import com.oblatia.yunqi.base.utils.YunqiLog;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 文本内容 + 签名
 */
public class SignTextView extends FrameLayout {

    /**
     * The tag also forms the debug flag key log_SignTextView, which gates all logging here.
     */
    static final String TAG = "SignTextView";
    /**
     * Shared by every instance. Once a failed fit sets it, views initialized afterwards start with
     * SimpleContentUpdater, while views already built keep their LayoutFitter.
     */
    private static boolean useFallback = false;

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

    private MeasureLineTextView contentView;
    private String signText;
    private String text;
    private String endTag;
    /**
     * Above 0, the end tag is drawn as this drawable resource; at 0, endTag text, if any, is shown
     * in endTagColor.
     */
    private int signResId;
    private int mode = MODE_NORMAL;
    private SignTextConfig config;
    private ContentUpdater updater;

    /**
     * MODE_NORMAL passes the text through TextFormatter both on first display and when trimming,
     * MODE_SIGN only when trimming, and MODE_ELLIPSIZE never. The first cut also reserves one
     * extra character whenever formatting is on.
     */
    public static final int MODE_NORMAL = 0;
    public static final int MODE_ELLIPSIZE = 1;
    public static final int MODE_SIGN = 2;

    /**
     * Used for the real content view and for throwaway views in measureTextHeight, so sample
     * heights share the same size, typeface and line settings. A fixed line height takes
     * precedence over line spacing.
     */
    private MeasureLineTextView createContentView(){
        MeasureLineTextView measureLineTextView = new MeasureLineTextView(getContext());
        if (config.lineHeight > 0) {
            ViewUtils.INSTANCE.setFixedLineHeight(measureLineTextView, (int) config.lineHeight);
        } else if (config.lineSpacing > 0) {
            measureLineTextView.setLineSpacing(config.lineSpacing, 1);
        }
        measureLineTextView.setTextColor(config.contentColor);
        measureLineTextView.setEllipsize(TextUtils.TruncateAt.END);
        measureLineTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.resolveTextSize(getContext(), config.contentSize));
        Typeface typeface = FontUtil.getInstance().getRegularTypeface();
        if (typeface != null)
            measureLineTextView.setTypeface(typeface);
        return measureLineTextView;
    }

    private void init(Context context, @Nullable AttributeSet attributeSet) {
        // Config is built first because createContentView reads it. A negative maxLines, the unset
        // default, becomes Integer.MAX_VALUE, meaning no limit.
        config = new SignTextConfig(context, attributeSet);
        if (config.maxLines < 0) {
            config.maxLines = Integer.MAX_VALUE;
        }
        contentView = createContentView();
        addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // The updater is chosen after addView because LayoutFitter's constructor reads the content
        // view's padding and layout params. The default lines value of -1 does not select the
        // simple path; only an explicit 0 does.
        if (useFallback || config.maxLines == 0 || config.lines == 0) {
            updater = new SimpleContentUpdater();
        } else {
            updater = new LayoutFitter();
        }
    }

    static void log(String message) {
        if (YunqiDebug.Companion.getInstance().getBoolean("log_" + TAG, false))
            YunqiLog.debug(TAG, message);
    }

    /**
     * Fits content into maxLines by trial: it sets a candidate string, reads back each line's
     * [start, end) character range from the content view, and shortens the candidate until the
     * count is within the limit. As MeasureCallback it receives those ranges after layout when the
     * view had no width yet.
     */
    private class LayoutFitter implements MeasureLineTextView.MeasureCallback, ContentUpdater {
        private final int measureSpec;
        /**
         * Top padding as first built, kept so updateSignView computes extra padding from this base
         * rather than from an already enlarged value.
         */
        private final int paddingTop;
        private final SignTextLabelView signView;
        private String endTagText;
        /**
         * After the first cut, each attempt removes a single character, so overflow that needs
         * more cuts than this triggers fallbackToSimple.
         */
        private static final int MAX_ATTEMPTS = 100;
        /**
         * Effective limit copied in updateContent: config.lines when above 0, otherwise
         * config.maxLines.
         */
        private int maxLines;
        /**
         * Measured height of one sample line. It is used to center the label, as the span line
         * height and as the icon's custom height.
         */
        private final int oneLineHeight;

        @SuppressLint("SetTextI18n")
        LayoutFitter() {
            measureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE, MeasureSpec.AT_MOST);
            paddingTop = contentView.getPaddingTop();
            signView = new SignTextLabelView(getContext(), config);
            // 单行文本高度
            oneLineHeight = measureTextHeight(1, 0);
            log("oneLineHeight=" + oneLineHeight);
            // Applies the height constraint from config before any content is set.
            updateLayout();
        }

        private void updateSignView() {
            // The label is removed and re-added so its layout params are rebuilt and it is added
            // after, and drawn above, the content view.
            removeView(signView);
            if (!TextUtils.isEmpty(signText)) {
                // 需要签名，进行位置调整
                final int signHeight = signView.getSignHeight();
                log("signHeight=" + signHeight);
                // 将签名文本在一行文字中间对齐
                final int paddingStart = (oneLineHeight - signHeight) / 2;
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                if (paddingStart > 0) {
                    layoutParams.topMargin = paddingStart;
                } else {
                    // 增大文本上内边距
                    contentView.setPadding(contentView.getPaddingLeft(), paddingTop - paddingStart,
                            contentView.getPaddingRight(), contentView.getPaddingBottom());
                }
                addView(signView, layoutParams);
            }
        }

        /**
         * 计算文本高度
         *
         * @param lines      行数
         * @param lineHeight 固定行高
         */
        private int measureTextHeight(int lines, int lineHeight) {
            // Zero or negative line counts measure as 0.
            if (lines <= 0) {
                return 0;
            }
            // The sample line is repeated once per line, joined by newlines, and measured on a
            // fresh content-styled view, so the result follows the current size and line settings.
            String sampleText = getResources().getString(R.string.app_name) + "我1,fg";
            StringBuilder sampleTextBuilder = new StringBuilder();
            for (int i = 0; i < lines; ++i) {
                if (i > 0)
                    sampleTextBuilder.append("\n");
                sampleTextBuilder.append(sampleText);
            }
            TextView textView = createContentView();
            textView.setLayoutParams(new ViewGroup.LayoutParams(measureSpec, measureSpec));
            textView.setText(sampleTextBuilder.toString());
            textView.measure(measureSpec, measureSpec);
            int measureTextHeight = textView.getMeasuredHeight();
            // Example: 3 lines at lineHeight 60 measuring 170 is below 180, so with 1dp as 3px the
            // result is (60 + 3) * 3 = 189. The constructor passes 0, so oneLineHeight itself is
            // never adjusted.
            if (lineHeight > 0 && measureTextHeight < lineHeight * lines) {
                // 测量高度小于行高*行数时，取行高+1dp计算，保证文本显示完全
                measureTextHeight = (lineHeight + DeviceUtils2.dpToPx(getContext(), 1.0F)) * lines;
            }
            return measureTextHeight;
        }

        /**
         * Logs each attempted string with its formatted form and line ranges, then switches this
         * instance, and all later ones, to the simple path.
         */
        private void fallbackToSimple(Map<String, List<Pair<Integer, Integer>>> history) {
            for (Map.Entry<String, List<Pair<Integer, Integer>>> entry : history.entrySet()) {
                if (entry.getKey() != null) {
                    String origin = entry.getKey();
                    log("origin：" + origin.length() + " " + origin);
                    CharSequence format = formatText(origin, mode != MODE_ELLIPSIZE);
                    log("format：" + format.length() + " " + format);
                }
                if (entry.getValue() != null)
                    logLines(entry.getValue());
            }
            YunqiLog.error(TAG, "降级处理");
            useFallback = true;
            removeView(signView);
            // Detaching the callback stops later layout passes from calling fitText on this view.
            contentView.setMeasureCallback(null);
            updater = new SimpleContentUpdater();
            updater.updateContent();
        }

        /**
         * @param origin        原始文本
         * @param ellipsizeText 是否省略文本
         * @return 处理过的带签名文本
         */
        private CharSequence formatText(String origin, boolean ellipsizeText) {
            // TextFormatter runs on the raw text only when ellipsizeText is true; sign and end tag
            // are added afterwards, so they are never formatted.
            return buildSpannable(ellipsizeText ? TextFormatter.INSTANCE.format(origin) : origin);
        }

        /**
         * Joins sign, content and end tag into one string, so span offsets follow from the pieces'
         * lengths: sign AB, content hello and tag >> give ABhello>>, with the sign span on [0, 2)
         * and the tag span on [7, 9).
         */
        private CharSequence buildSpannable(String content) {
            StringBuilder builder = new StringBuilder();
            if (!TextUtils.isEmpty(signText)) {
                builder.append(signText);
            }
            builder.append(content);

            if (!TextUtils.isEmpty(endTagText)) {
                builder.append(endTagText);
            }

            SpannableString spannableString = new SpannableString(builder.toString());
            CharSequence warpSequence = spannableString;
            if (!TextUtils.isEmpty(signText)) {
                spannableString.setSpan(
                        new SignWidthSpan(signView.getSignWidth()),
                        0, signText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            if (!TextUtils.isEmpty(endTagText)) {
                // The >> placeholder chosen in updateContent is covered by an icon span centered
                // in a one-line height, with endTagPadding added as space before the icon.
                if (signResId > 0) {
                    Drawable icon = ThemeManager.getInstance().getDrawable(signResId);
                    int[] size = config.resolveIconSize(getContext(), icon);
                    icon.setBounds(0, 0, size[0], size[1]);
                    CenteredImageSpan span = new CenteredImageSpan(icon, CenteredImageSpan.ALIGN_CUSTOM,
                            oneLineHeight, (int) config.endTagPadding, false);
                    spannableString.setSpan(span,
                            builder.length() - endTagText.length(), builder.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannableString.setSpan(new ForegroundColorSpan(config.endTagColor),
                            builder.length() - endTagText.length(), builder.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }

            // The line-height wrapping is applied only on API levels above M.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                warpSequence = PartRequest.applyLineHeight(oneLineHeight, warpSequence);
            }
            return warpSequence;
        }

        private void logLines(List<Pair<Integer, Integer>> lines) {
            if (YunqiDebug.Companion.getInstance().getBoolean("log_" + TAG, false)) {
                // 汇总日志，查看方便
                StringBuilder logBuilder = new StringBuilder();
                logBuilder.append("{ ");
                for (Pair<Integer, Integer> line : lines) {
                    logBuilder.append("[").append(line.first).append(", ").append(line.second).append(") ");
                }
                logBuilder.append("}");
                log(logBuilder.toString());
            }
        }

        /**
         * 裁切文本
         *
         * @param lines 行信息，初始状态为空的话，内部进行测量
         */
        private void fitText(List<Pair<Integer, Integer>> lines) {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            // fallbackToSimple uses the same rule for its log, so the logged forms match what was
            // tried.
            boolean ellipsizeText = mode != MODE_ELLIPSIZE;
            // Null means the caller already had a laid-out width and did not get ranges through
            // the callback, so they are measured now.
            if (lines == null) {
                lines = contentView.measureLineTextPositions();
            }
            logLines(lines);
            // 记录手动裁切的操作，文本->行信息
            Map<String, List<Pair<Integer, Integer>>> history = new LinkedHashMap<>();
            history.put(text, lines);
            // The content view allows maxLines + 1 lines, so a count above maxLines signals
            // overflow rather than an exact fit.
            if (lines.size() <= maxLines) {
                return;
            }
            String tryingText = null;
            boolean sessionError = false;
            int attempts = 0;
            // 限制尝试次数，防止死循环
            while (lines.size() > maxLines && attempts < MAX_ATTEMPTS) {
                if (tryingText == null) {
                    // 首次裁切，根据行信息记录来判断第maxLines行的文本长度
                    int maxLinesInternal = maxLines - 1;
                    int length = lines.get(maxLinesInternal).second
                            - ((endTagText == null ? 0 : endTagText.length()) / 2 + (ellipsizeText ? 1 : 0));
                    // Clamping makes sure the first attempt shortens the text by at least one
                    // character.
                    if (length >= text.length()) {
                        length = text.length() - 1;
                    }
                    tryingText = text.substring(0, length);
                } else {
                    // An empty candidate means the sign and tag alone overflow, so the loop ends
                    // as an error.
                    if (tryingText.length() == 0) {
                        YunqiLog.error(TAG, "length is 0");
                        sessionError = true;
                        break;
                    }
                    tryingText = tryingText.substring(0, tryingText.length() - 1);
                }
                contentView.setText(formatText(tryingText, ellipsizeText));
                // Each attempt re-measures synchronously, and history gets a copy of the ranges
                // for the fallback log.
                lines = contentView.measureLineTextPositions();
                attempts++;
                history.put(tryingText, new LinkedList<>(lines));
                log("tryingText=" + tryingText + ", lines=" + lines);
            }
            // && binds before ||, so fallback happens either on an empty candidate or when all
            // attempts ran and the text still overflows.
            if (attempts == MAX_ATTEMPTS && lines.size() > maxLines || sessionError) {
                fallbackToSimple(history);
            }
        }

        /**
         * Called by the content view once it has laid out; the ranges come from that layout.
         */
        @Override
        public void onLinePositionsReady(List<Pair<Integer, Integer>> lines) {
            log("onMeasureActive：" + SignTextView.this);
            fitText(lines);
        }

        @Override
        public void updateContent() {
            log("updateContent: " + text);
            // Setting the label first updates its visibility and size, which updateSignView and
            // the sign span then read.
            signView.setSignText(signText);
            updateSignView();
            updateLayout();
            if (config.lines > 0) {
                maxLines = config.lines;
            } else {
                maxLines = config.maxLines;
            }
            log("maxLines=" + maxLines);
            contentView.setMinLines(0);
            // 多设置一行，测量时可判断是否存在更多文字
            contentView.setMaxLines(maxLines != Integer.MAX_VALUE ? maxLines + 1 : maxLines);
            contentView.setMeasureCallback(this);
            // Chosen before formatText because buildSpannable reads endTagText; an icon always
            // uses the two-character placeholder >>.
            if (signResId > 0) {
                endTagText = ">>";
            } else {
                endTagText = endTag;
            }
            if (text.isEmpty()) {
                // 清除文本，使用原始text，避免空字符串添加额外字符
                contentView.setText(text);
            } else {
                // Only MODE_NORMAL formats the untrimmed text; trimming applies its own rule in
                // fitText.
                contentView.setText(formatText(text, mode == MODE_NORMAL));
            }
            // With a known width, ranges are measured at once. Otherwise forceLayout plus
            // requestLayout force a new pass, after which onLinePositionsReady runs fitText.
            if (contentView.hasLayoutWidth()) {
                // 直接裁切文本
                fitText(null);
            } else {
                // 触发回调
                log("requestLayout");
                contentView.forceLayout();
                contentView.requestLayout();
            }
        }

        @Override
        public void updateLayout() {
            // Fixed lines set an exact content height, while a finite maxLines sets only a maximum
            // height. Each is applied only when it differs from the current value.
            if (config.lines > 0) {
                // Passing oneLineHeight as the line height lets measureTextHeight enlarge a
                // too-short result to one line height plus 1dp per line.
                int textHeight = measureTextHeight(config.lines, oneLineHeight);
                if (textHeight != contentView.getLayoutParams().height) {
                    log("content height=" + textHeight + ", oneLineHeight=" + oneLineHeight);
                    ViewUtils.setSize(contentView, contentView.getLayoutParams().width, textHeight);
                }
            } else if (config.maxLines != Integer.MAX_VALUE) {
                int textHeight = measureTextHeight(config.maxLines, oneLineHeight);
                if (textHeight != contentView.getMaxHeight()) {
                    log("content max height=" + textHeight + ", oneLineHeight=" + oneLineHeight);
                    contentView.setMaxHeight(textHeight);
                }
            }
        }

        /**
         * Only the label is resized here; updateSignView then re-centers it against the first
         * line.
         */
        @Override
        public void updateTextSize() {
            if (signView != null) {
                signView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.resolveTextSize(getContext(), config.signSize));
            }
            updateSignView();
        }

        /**
         * This MeasureCallback hook re-runs updateContent in full.
         */
        @Override
        public void onLayoutChanged() {
            updateContent();
        }
    }

    /**
     * Returns the raw, untrimmed text last passed to a setter, with null stored as an empty
     * string; it is null before any setter runs.
     */
    public String getText() {
        return text;
    }

    /**
     * @param text      文本
     * @param signImage 签名
     */
    public void setTextWithSign(String text, String signImage) {
        setTextWithSignMode(text, signImage, MODE_SIGN);
    }

    /**
     * @param text      文本
     * @param signImage 签名
     * @param mode      展现方式
     */
    public void setTextWithSignMode(String text, String signImage, int mode) {
        // Passes an empty end tag, which buildSpannable treats as no tag.
        setTextWithEndTag(text, signImage, mode, "");
    }

    /**
     * @param text         文本
     * @param signImage    签名
     * @param mode         展现方式
     * @param endTagResId  图标资源
     */
    public void setTextWithSignImage(String text, String signImage, int mode, int endTagResId) {
        // endTag is cleared and the resource id stored, so updateContent swaps in the >>
        // placeholder for the icon; an id of 0 or less shows no tag.
        this.signText = signImage;
        this.text = text == null ? "" : text;
        this.mode = mode;
        signResId = endTagResId;
        endTag = null;
        updater.updateContent();
    }

    /**
     * @param text      文本
     * @param signImage 签名
     * @param mode      展现方式
     * @param endTag    尾tag
     */
    public void setTextWithEndTag(String text, String signImage, int mode, String endTag) {
        this.signText = signImage;
        this.text = text == null ? "" : text;
        this.mode = mode;
        this.endTag = endTag;
        // Resets signResId to 0 so the tag is shown as colored text, not as an icon.
        this.signResId = 0;
        updater.updateContent();
    }

    /**
     * 设置文本大小
     *
     * @param contentSize 文本内容
     * @param signSize    签名
     */
    public void setTextSizes(int contentSize, int signSize) {
        // Sizes are in pixels; zero or negative values keep the current size. The content is
        // resized before the updater recomputes height and the label.
        if (config != null) {
            if (contentSize > 0) {
                config.contentSize = contentSize;
            }
            if (signSize > 0) {
                config.signSize = signSize;
            }
        }
        if (contentView != null) {
            contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.resolveTextSize(getContext(), config.contentSize));
        }
        if (updater != null){
            updater.updateLayout();
            updater.updateTextSize();
        }
    }

    /**
     * 设置内容颜色
     *
     * @param contentColor 内容
     */
    public void setContentColor(int contentColor) {
        // Only positive values reach ThemeManager; 0 or negative values are ignored.
        if (contentColor > 0) {
            ThemeManager.getInstance().setTextColor(contentView, contentColor);
        }
    }

    /**
     * 设置固定行高
     * @param  height 行高
     * @see #setLineSpacing(int)
     */
    public void setLineHeight(int height) {
        // Also stored in config, so content-styled measurement views and updateLayout use the same
        // height.
        config.lineHeight = height;
        ViewUtils.INSTANCE.setFixedLineHeight(contentView, height);
        updater.updateLayout();
    }

    public void setLineSpacing(int lineSpacing) {
        config.lineSpacing = lineSpacing;
        contentView.setLineSpacing(config.lineSpacing, 1);
        updater.updateLayout();
    }

    /**
     * 设置固定行数
     * @param  lines 行数
     */
    public void setLines(int lines) {
        setLinesInternal(lines, true);
    }

    /**
     * 设置最大行数
     * @param  maxLines 行数
     */
    public void setMaxLines(int maxLines) {
        setMaxLinesInternal(maxLines, true);
    }

    /**
     * With updateLayout false, only config changes and size recalculation is left to a later call.
     * Either way, the fitting limit is read only at the next updateContent, which copies it into
     * LayoutFitter.maxLines.
     */
    public void setLinesInternal(int lines, boolean updateLayout) {
        if (config != null) {
            config.lines = lines;
            if (updateLayout) updater.updateLayout();
        }
    }

    /**
     * Same contract as setLinesInternal; a value set here is not converted from negative to
     * unlimited the way init does it.
     */
    public void setMaxLinesInternal(int maxLines, boolean updateLayout) {
        if (config != null) {
            config.maxLines = maxLines;
            if (updateLayout) updater.updateLayout();
        }
    }


    /**
     * Strategy called by the public setters; fallbackToSimple can swap a LayoutFitter for a
     * SimpleContentUpdater at runtime.
     */
    private interface ContentUpdater {
        void updateContent();

        void updateLayout();

        void updateTextSize();
    }

    /**
     * Shows the raw text with plain TextView limits: no sign label, no end tag and no trimming.
     */
    private class SimpleContentUpdater implements ContentUpdater {

        SimpleContentUpdater() {
            updateLayout();
        }

        @Override
        public void updateContent() {
            contentView.setText(text);
        }

        @Override
        public void updateLayout() {
            contentView.setMaxLines(config.maxLines);
            // The default -1 skips setLines, while an explicit 0 calls setLines(0).
            if (config.lines >= 0) {
                contentView.setLines(config.lines);
            }
        }

        @Override
        public void updateTextSize() {}
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Exceptions from laying out children are logged instead of propagating out of the layout
        // pass.
        try {
            super.onLayout(changed, left, top, right, bottom);
        } catch (Exception e) {
            YunqiLog.error(TAG, "onLayout", e);
        }
    }
}
