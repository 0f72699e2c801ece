/*
 * Builds a string of spaces whose rendered width just passes a target pixel width, measured with
 * the regular typeface at a given text size. Each result is cached by size and width for the life
 * of the process. Putting the string in front of the text leaves an empty slot for a label drawn
 * on top. A null result means no such string could be built, and SignTextView then falls back to
 * its plain strategy.
 */
package com.oblatia.yunqi.base.widget.text;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;

import app.common.util.FontUtil;

import java.util.HashMap;
import java.util.Map;

public class SignPaddingCalculator {

    private static final String TAG = SignTextView.TAG;
    /**
     * Keys look like "42.0_156". Only successful results are stored, so a failure is recomputed on
     * every call.
     */
    private static final Map<String, String> paddingCache = new HashMap<>();

    static String calculatePadding(float textSize) {
        return calculateSignPadding(textSize, SignLabelView.DEFAULT_WIDTH);
    }

    private static String cacheKey(float textSize, int targetWidth) {
        return textSize + "_" + targetWidth;
    }

    /**
     * 用于计算所需的space padding
     *
     * @param textSize    目标textSize
     * @param targetWidth 需要填充占位的宽度(px)
     * @return 空格串，计算失败时为 null
     */
    static String calculateSignPadding(float textSize, int targetWidth) {
        if (textSize <= 0) {
            LogUtils.w(TAG, "textSize异常");
            // A non-positive size falls back to 14dp in pixels, and that fallback value is the one
            // used in the cache key.
            textSize = DeviceUtils2.dpToPx(FrameworkApplication.getContext(), 14);
        }
        String key = cacheKey(textSize, targetWidth);
        String res = paddingCache.get(key);
        if (res != null) {
            return res;
        }
        try {
            Context context = FrameworkApplication.getContext();
            Paint paint = new Paint();
            Typeface typeface = FontUtil.getInstance().getRegularTypeface();
            if (typeface != null) {
                paint.setTypeface(typeface);
            }
            // With COMPLEX_UNIT_PX the value passes through unchanged, so textSize is read as
            // pixels.
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, context.getResources().getDisplayMetrics()));
            float spaceWidth = paint.measureText(" ");
            if (spaceWidth <= 0) {
                LogUtils.e(TAG, "calculateSignPadding：spaceWidth is " + spaceWidth + ", textSize is " + textSize);
                return null;
            }
            StringBuilder sb = new StringBuilder();
            // The margin is added after the key was built, so the key keeps the caller's width.
            targetWidth += DeviceUtils2.dpToPx(context, 2); // 额外加 2dp 余量
            // Float division makes this append ceil(targetWidth / spaceWidth) spaces. For example,
            // a 162px target with a 10.5px space runs i = 0..15, giving 16 spaces.
            for (int i = 0; i < targetWidth / spaceWidth; i++) {
                sb.append(" ");
            }
            res = sb.toString();
            // Adds up to 20 more spaces until the measured width exceeds the target. If all 20 are
            // used without passing it, the result is dropped and null is returned.
            int i = 20;
            while (i > 0) {
                if (paint.measureText(res) > targetWidth) {
                    break;
                }
                res = res + " ";
                i--;
            }
            LogUtils.i(TAG, " calculateSignPadding " + key + " complete：" + (20 - i));
            if (i > 0) {
                paddingCache.put(key, res);
                return res;
            } else {
                return null;
            }
        } catch (Exception e) {
            LogUtils.logException(TAG, "calculateSignPadding", e);
        }
        return null;
    }

}
