/*
 * A single-line TextView that shows the sign text, styled from a SignTextConfig, and reports its
 * size to SignTextView for positioning and for the width reserved in the content. It starts GONE
 * and becomes visible only once setSignText receives non-empty text.
 */
package com.oblatia.common.view;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import app.common.util.FontUtil;

/**
 * 文本签名 签名视图
 */
class SignTextLabelView extends TextView {
    protected SignTextLabelView(Context context, SignTextConfig config) {
        super(context);
        this.config = config;
        Drawable background = config.signBackground;
        if (background != null)
            setBackground(background);
        // Start/end padding takes precedence; left/right padding applies only when both start and
        // end are 0.
        if (config.signStartPadding != 0 || config.signEndPadding != 0) {
            setPaddingRelative((int) config.signStartPadding, 0, (int) config.signEndPadding, 0);
        } else if (config.signLeftPadding != 0 || config.signRightPadding != 0) {
            setPadding((int) config.signLeftPadding, 0, (int) config.signRightPadding, 0);
        }
        // The size goes through resolveTextSize, so large-font mode matches the content text.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, config.resolveTextSize(context, config.signSize));
        setTextColor(config.signColor);
        setSingleLine();
        setVisibility(GONE);
        Typeface typeface = FontUtil.getInstance().getRegularTypeface();
        if (typeface != null)
            setTypeface(typeface);
        getPaint().setFakeBoldText(config.signBold);
    }

    private String text;
    private SignTextConfig config;

    /**
     * Returns 0 while GONE, so an absent sign reserves no space. Otherwise it re-measures, using
     * the previous measured values as specs, before reading the size.
     */
    protected int getSignHeight() {
        if (getVisibility() == GONE)
            return 0;
        measure(getMeasuredWidthAndState(), getMeasuredHeightAndState());
        return getMeasuredHeight();
    }

    protected int getSignWidth() {
        if (getVisibility() == GONE)
            return 0;
        measure(getMeasuredWidthAndState(), getMeasuredHeightAndState());
        return getMeasuredWidth();
    }

    protected String getSignText() {
        return text;
    }

    /**
     * The stored copy is what getSignText returns; visibility follows emptiness, which gates both
     * size getters.
     */
    protected void setSignText(String text) {
        this.text = text;
        setText(text);
        setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

}
