/*
 * Holds the styling and line settings of a SignTextView. Defaults come from the theme and dp sizes
 * and are then overridden by any SignTextView XML attributes that are present. SignTextView,
 * SignLabelView and the strategies read the fields directly, and SignTextView.init rewrites
 * maxLines after it resolves the line limits.
 */
package com.oblatia.yunqi.base.widget.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.DeviceUtils2;

/**
 * 标签文本的配置
 *
 */
class SignTextConfig {

    /**
     * Both textSize and lineHeight are in pixels, whether they come from dp defaults or from
     * getDimension.
     */
    float textSize;
    int contentColor;
    int endTagColor; // “全文”的颜色
    int signColor;
    /**
     * Stays null unless signBg is set, and the label then uses its own drawable.
     */
    Drawable background;
    /**
     * A value of -1 means unset for both maxLines and lines.
     */
    int maxLines;
    int lines;    // 预期行数
    /**
     * Only 0 can select EllipsisSignStrategy; any other value gets PlainSignStrategy.
     */
    int policy;
    float lineHeight;

    {
        // This instance initializer runs before each constructor body, so the attribute loop
        // overrides these defaults.
        textSize = DeviceUtils2.dpToPx(FrameworkApplication.getContext(), 14);
        contentColor = ThemeManager.getInstance().getColor(R.color.black_a);
        endTagColor = ThemeManager.getInstance().getColor(R.color.black_b);
        signColor = ThemeManager.getInstance().getColor(R.color.sign_text);
        maxLines = -1;
        lines = -1;
        policy = 0; // 默认EllipsisSignStrategy
        lineHeight = DeviceUtils2.dpToPx(FrameworkApplication.getContext(), 20);
    }

    SignTextConfig() {}

    SignTextConfig(Context context, AttributeSet attrs) {
        this();
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SignTextView);
            // Visits only the attributes actually set, so absent ones keep their defaults.
            final int N = a.getIndexCount();
            for (int i = 0; i < N; i++) {
                int index = a.getIndex(i);
                if (index == R.styleable.SignTextView_contentSize) {
                    textSize = a.getDimension(index, textSize);
                } else if (index == R.styleable.SignTextView_contentColor) {
                    contentColor = a.getColor(index, contentColor);
                } else if (index == R.styleable.SignTextView_endTagColor) {
                    endTagColor = a.getColor(index, endTagColor);
                } else if (index == R.styleable.SignTextView_signColor) {
                    signColor = a.getColor(index, signColor);
                } else if (index == R.styleable.SignTextView_signBg) {
                    background = a.getDrawable(index);
                } else if (index == R.styleable.SignTextView_maxLines) {
                    maxLines = a.getInt(index, maxLines);
                } else if (index == R.styleable.SignTextView_lines) {
                    lines = a.getInt(index, lines);
                } else if (index == R.styleable.SignTextView_policy) {
                    policy = a.getInt(index, policy);
                } else if (index == R.styleable.SignTextView_lineHeight) {
                    lineHeight = a.getDimension(index, lineHeight);
                }
            }
            // The TypedArray must be recycled, and only after all reads are done.
            a.recycle();
        }
    }

}
