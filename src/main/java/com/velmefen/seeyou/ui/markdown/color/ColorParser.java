/*
 * Turns a CSS-style color string into an Android ARGB int by trying three formats in a fixed
 * order: a leading #hex value, then rgb(r, g, b), then rgba(r, g, b, a). Each attempt runs in its
 * own try block, so a failure in one format falls through to the next, and the result is null if
 * none succeeds. Each regex is compiled on first use and kept in a static field. Patterns are
 * anchored at the start but not the end, so text after the color is ignored.
 */
package com.velmefen.seeyou.ui.markdown.color;

import android.graphics.Color;

import com.oblatia.sdk.core.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 颜色值解析成颜色色值
 * 1. hex颜色值
 * 2. RGB/RGBA颜色值
 */
public class ColorParser {

    private static Pattern RGB_PATTERN;
    private static Pattern RGBA_PATTERN;

    private static Pattern rgbaPattern() {
        if (RGBA_PATTERN == null) {
            // Each channel takes up to three digits, and alpha takes any run of digits and dots,
            // which is later read as a float fraction.
            RGBA_PATTERN = Pattern.compile("^\\s*rgba\\(\\s*(\\d{1,3})" +
                    "\\s*,\\s*(\\d{1,3})" +
                    "\\s*,\\s*(\\d{1,3})" +
                    "\\s*,\\s*([\\d.]+)\\b");
        }
        return RGBA_PATTERN;
    }

    private static Pattern HEX_PATTERN;

    private static Pattern hexPattern() {
        if (HEX_PATTERN == null) {
            // Accepts # plus 6 to 8 letters or digits; Color.parseColor decides whether they are a
            // valid color, and its exception is caught below.
            HEX_PATTERN = Pattern.compile("^\\s*(#[A-Za-z0-9]{6,8})");
        }
        return HEX_PATTERN;
    }

    /**
     * Parse the color. Returns null when the input holds no color it can parse.
     */
    public static Integer parseColor(String input) {
        if (StringUtils.isEmpty(input)) {
            return null;
        }

        try {
            Matcher hexColorMatcher = hexPattern().matcher(input);
            if (null != hexColorMatcher && hexColorMatcher.find()) {
                String hex = hexColorMatcher.group(1);
                if (!StringUtils.isEmpty(hex)) {
                    // "#FF0000 bold" yields opaque red. "#FF0000F" has 7 characters, so parseColor
                    // throws and the rgb forms are tried next.
                    return Color.parseColor(hex);
                }
            }
        } catch (Exception e) {

        }
        // The RGBA branch below copies these zeros as its channel defaults.
        int r = 0;
        int g = 0;
        int b = 0;

        try {
            // This pattern needs "rgb(", so "rgba(...)" input does not match here and reaches the
            // next block.
            Matcher rgbMatcher = rgbPattern().matcher(input);
            if (rgbMatcher != null && rgbMatcher.find()) {
                String red = rgbMatcher.group(1);
                String green = rgbMatcher.group(2);
                String blue = rgbMatcher.group(3);

                if (!StringUtils.isEmpty(red)) {
                    r = Integer.parseInt(red);
                }
                if (!StringUtils.isEmpty(green)) {
                    g = Integer.parseInt(green);
                }
                if (!StringUtils.isEmpty(blue)) {
                    b = Integer.parseInt(blue);
                }
                // The result is always opaque because no alpha is read in this branch.
                return Color.rgb(r, g, b);
            }
        } catch (Exception e) {

        }

        try {
            Matcher rgbMatcher = rgbaPattern().matcher(input);
            if (rgbMatcher.find()) {
                String red = rgbMatcher.group(1);
                String green = rgbMatcher.group(2);
                String blue = rgbMatcher.group(3);
                String alpha = rgbMatcher.group(4);
                int redValue = r;
                int greenValue = g;
                int blueValue = b;
                float alphaValue = 0f;
                if (!StringUtils.isEmpty(red)) {
                    redValue = Integer.parseInt(red);
                }
                if (!StringUtils.isEmpty(green)) {
                    greenValue = Integer.parseInt(green);
                }
                if (!StringUtils.isEmpty(blue)) {
                    blueValue = Integer.parseInt(blue);
                }
                if (!StringUtils.isEmpty(alpha)) {
                    alphaValue = Float.parseFloat(alpha);
                }

                // "rgba(0, 0, 255, 0.5)" gives alpha (int)(0.5 * 255) = 127 with blue 255.
                return Color.argb((int) (alphaValue * 255), redValue, greenValue, blueValue);
            }
        } catch (Exception exception) {

        }
        // Reached when no format matched or every attempt threw.
        return null;
    }

    private static Pattern rgbPattern() {
        if (RGB_PATTERN == null) {
            RGB_PATTERN = Pattern.compile("^\\s*rgb\\(\\s*(\\d{1,3})" +
                    "\\s*,\\s*(\\d{1,3})" +
                    "\\s*,\\s*(\\d{1,3})\\b");
        }
        return RGB_PATTERN;
    }
}
