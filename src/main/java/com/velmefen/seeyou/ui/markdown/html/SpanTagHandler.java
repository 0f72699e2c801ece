/*
 * Markwon HTML handler for <span> that turns the tag's inline style attribute into Android text
 * spans. getSpans reads the style twice. A color regex finds the value and hands it to
 * ColorParser, and a font-size regex accepts only whole pixel values. Whatever parsed comes back
 * as an array with the color span first, then the size span. Both regexes are compiled on first
 * use and cached in static fields.
 */
package com.velmefen.seeyou.ui.markdown.html;

import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velmefen.seeyou.ui.markdown.color.ColorParser;
import com.velmefen.seeyou.ui.markdown.color.MarkdownTestConfig;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.html.HtmlTag;
import io.noties.markwon.html.tag.SimpleTagHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * SpanTagHandler 需要处理特殊的span需要处理
 */
public class SpanTagHandler extends SimpleTagHandler {

    private static final String SPAN_TAG = "span";

    /**
     * Log tag used only for the debug-mode trace in getSpans.
     */
    private static final String LOG_TAG = "HTML_RENDER";
    private static Pattern COLOR_PATTERN;
    private static Pattern FONT_SIZE_PATTERN;

    /**
     * Reads "color" from the inline style. Returns null when the tag, attributes, style or match
     * is missing, or when the color cannot be parsed.
     */
    private static ForegroundColorSpan parseColorSpan(HtmlTag tag) {
        if (tag == null) {
            return null;
        }
        Map<String, String> attributes = tag.attributes();
        if (attributes == null) {
            return null;
        }
        String style = attributes.get("style");
        if (StringUtils.isEmpty(style)) {
            return null;
        }
        Matcher matcher = colorPattern().matcher(style);
        if (matcher == null || !matcher.find()) {
            return null;
        }

        if (1 <= matcher.groupCount()) {
            String colorText = matcher.group(1);
            if (!StringUtils.isEmpty(colorText)) {
                Integer color = ColorParser.parseColor(colorText);
                if (color != null) {
                    return new ForegroundColorSpan(color);
                }
            }
        }
        return null;
    }

    /**
     * Reads "font-size: Npx" from the inline style and returns a dp size span. It returns null if
     * the tag, attributes or style are missing, if nothing matches, or if the value is not a
     * positive int.
     */
    private static AbsoluteSizeSpan parseSizeSpan(HtmlTag tag) {
        if (tag == null) {
            return null;
        }
        // 获取style属性
        Map<String, String> attributes = tag.attributes();
        if (attributes == null) {
            return null;
        }
        String style = attributes.get("style");
        if (StringUtils.isEmpty(style)) {
            return null;
        }
        Matcher matcher = fontSizePattern().matcher(style);

        if (matcher == null || !matcher.find()) {
            return null;
        }

        if (matcher != null && 1 <= matcher.groupCount()) {
            String fontSizeLabel = matcher.group(1);
            if (StringUtils.isEmpty(fontSizeLabel)) {
                return null;
            }
            try {
                String fontSize = matcher.group(1);
                if (StringUtils.isEmpty(fontSize)) {
                    return null;
                }
                // A digit run beyond int range makes parseInt throw, and the catch below turns
                // that into null.
                int size = Integer.parseInt(fontSize);
                if (size <= 0) {
                    return null;
                }
                // true marks the size as dip, so "font-size: 14px" is applied as 14dp.
                return new AbsoluteSizeSpan(size, true);
            } catch (Exception exception) {
            }
        }
        return null;
    }

    @NonNull
    private static Pattern colorPattern() {
        Pattern colorPattern = COLOR_PATTERN;
        if (colorPattern == null) {
            // The value group is greedy up to the last word boundary, so "color: #ff0000;
            // font-size: 14px" captures "#ff0000; font-size: 14px". This still works because
            // ColorParser reads only a leading color. "color" must follow whitespace, the string
            // start or ';', so "background-color: red" alone does not match.
            colorPattern = Pattern.compile("(?:\\s+|\\A|;\\s*)" + "color" + "\\s*:\\s*(.*)\\b");
            COLOR_PATTERN = colorPattern;
        }
        return colorPattern;
    }

    @NonNull
    private static Pattern fontSizePattern() {
        Pattern fontSizePattern = FONT_SIZE_PATTERN;
        if (fontSizePattern == null) {
            // Only integer px values match, so "font-size: 14.5px" and "1.2em" produce no size
            // span.
            fontSizePattern = Pattern.compile("font-size:\\s*(\\d+)px");
            FONT_SIZE_PATTERN = fontSizePattern;
        }
        return fontSizePattern;
    }

    @NonNull
    @Override
    public Collection<String> supportedTags() {
        // The handler is registered for the span tag only.
        return Collections.singletonList(SPAN_TAG);
    }

    @Nullable
    @Override
    public Object getSpans(@NonNull MarkwonConfiguration renderer,
                    @NonNull RenderProps renderProps,
                    @NonNull HtmlTag tag) {
        // 匹配不到span tag，直接返回空
        if (!TextUtils.equals(tag.name(), SPAN_TAG)) {
            return null;
        }

        // The log string is built only in debug or test mode.
        if (MarkdownTestConfig.isDebugOrTestMode()) {
            LogUtils.d(LOG_TAG, "SpanTagHandler.getSpans Tag name " + tag.name()
                    + " startIndex " + tag.start() + " endIndex " + tag.end() + " isCloseTag " + tag.isClosed());
        }

        ForegroundColorSpan colorSpan = parseColorSpan(tag);
        AbsoluteSizeSpan absoluteSizeSpan = parseSizeSpan(tag);

        List<Object> spans = new ArrayList<>();

        if (colorSpan != null) {
            spans.add(colorSpan);
        }
        if (absoluteSizeSpan != null) {
            spans.add(absoluteSizeSpan);
        }
        // An empty array, not null, is returned when neither the color nor the size parsed.
        return spans.toArray();
    }
}
