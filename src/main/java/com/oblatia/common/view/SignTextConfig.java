/*
 * Holds the style values that SignTextView and SignTextLabelView read when they build and size
 * their text views, plus two helpers that adapt sizes when large-font mode is on for an Activity.
 * Defaults come from field initializers, which read dp sizes and theme colors each time an
 * instance is made. The attribute constructor then overrides only the SignTextView attributes
 * actually present. When the view opts in through the FontSizeAttr status attribute and the top
 * Activity is in large-font mode, the large-font line height replaces lineHeight once, at
 * construction.
 */
package com.oblatia.common.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.skin.ThemeManager;
import com.oblatia.framework.ui.fontsize.FontSizeResolver;
import com.oblatia.period.base.R;
import com.oblatia.sdk.core.DeviceUtils2;

/**
 * 文本签名样式配置
 */
class SignTextConfig {
    /**
     * Line height used instead of lineHeight when large font applies at construction; 0 leaves
     * lineHeight alone.
     */
    protected float bigFontLineHeight = 0;
    /**
     * Pixel size that, when above 0, overrides whatever resolveTextSize would otherwise compute in
     * large-font mode.
     */
    protected float bigFontSize = 0;
    /**
     * 内容大小（文本）
     */
    protected float contentSize = DeviceUtils2.dpToPx(FrameworkApplication.getContext(), 14.0F);
    /**
     * 内容颜色
     */
    protected int contentColor = ThemeManager.getInstance().getColor(R.color.black_a);
    /**
     * 尾tag颜色
     */
    protected int endTagColor = ThemeManager.getInstance().getColor(R.color.black_b);
    /**
     * 签名颜色
     */
    protected int signColor = ThemeManager.getInstance().getColor(R.color.sign_text);
    /**
     * 签名背景
     */
    protected Drawable signBackground;
    /**
     * 签名大小
     */
    protected float signSize = DeviceUtils2.dpToPx(FrameworkApplication.getContext(), 11.0F);
    /**
     * 签名样式加粗
     */
    protected boolean signBold;
    /**
     * 签名左边间距
     */
    protected float signLeftPadding;
    /**
     * 签名右边间距
     */
    protected float signRightPadding;
    /**
     * 签名起始/左边间距
     */
    protected float signStartPadding;
    /**
     * 签名结束/右边间距
     */
    protected float signEndPadding;
    /**
     * 尾tag图标和文字间距
     */
    protected float endTagPadding;
    /**
     * 最大行数
     */
    protected int maxLines = -1;
    /**
     * 固定行数
     */
    protected int lines = -1;

    /**
     * 固定行高
     */
    protected float lineHeight;
    /**
     * 行间距
     */
    protected float lineSpacing;

    /**
     * Leaves every field at its initializer default; the attribute constructor calls this first.
     */
    protected SignTextConfig() {
    }
    /**
     * Returns the drawable's intrinsic width and height, or a 16dp square when the context is an
     * Activity in large-font mode. Non-Activity contexts always get the intrinsic size.
     */
    protected int[] resolveIconSize (Context context, Drawable drawable){
        int[] size = {drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()};
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            boolean isLarge = FontSizeResolver.getInstance().isLargeForActivity(activity);
            if (isLarge) {
                size[0] = DeviceUtils2.dpToPx(context, 16.0F);
                size[1] = DeviceUtils2.dpToPx(context, 16.0F);
            }
        }
        return size;
    }
    /**
     * For an Activity in large-font mode, the pixel size is turned into dp and handed to
     * FontSizeResolver for a converted size. Non-Activity contexts and normal mode get textSize
     * back unchanged.
     */
    protected float resolveTextSize(Context context, float textSize) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            boolean isLarge = FontSizeResolver.getInstance().isLargeForActivity(activity);
            if (isLarge) {
                int textSizeInDp = DeviceUtils2.pxToDp(context, textSize);
                textSize = FontSizeResolver.getInstance().getConvertedTextSize(activity, textSizeInDp, true);
            }
            // Checked after the conversion, so when bigFontSize is set the converted value is
            // discarded: a 14dp content size with bigFontSize 54 returns 54.
            if (isLarge && bigFontSize > 0) {
                textSize = bigFontSize;
            }
        }
        return textSize;
    }

    protected SignTextConfig(Context context, AttributeSet attrs) {
        this();
        // With no attributes the instance keeps its defaults, including maxLines and lines at -1,
        // which SignTextView treats as unset.
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SignTextView);
            // The indexed loop visits only attributes present in the set, so a field whose
            // attribute is absent keeps its default.
            for (int i = 0; i < typedArray.getIndexCount(); i++) {
                int attr = typedArray.getIndex(i);
                if (attr == R.styleable.SignTextView_contentSize) {
                    contentSize = typedArray.getDimension(attr, contentSize);
                } else if (attr == R.styleable.SignTextView_contentColor) {
                    contentColor = typedArray.getColor(attr, contentColor);
                } else if (attr == R.styleable.SignTextView_endTagColor) {
                    endTagColor = typedArray.getColor(attr, endTagColor);
                } else if (attr == R.styleable.SignTextView_signColor) {
                    signColor = typedArray.getColor(attr, signColor);
                } else if (attr == R.styleable.SignTextView_signBg) {
                    // A drawable replaces the null default only when signBg is given;
                    // SignTextLabelView skips setBackground while it stays null.
                    signBackground = typedArray.getDrawable(attr);
                } else if (attr == R.styleable.SignTextView_signSize) {
                    signSize = typedArray.getDimension(attr, signSize);
                } else if (attr == R.styleable.SignTextView_signLeftPadding) {
                    signLeftPadding = typedArray.getDimension(attr, signLeftPadding);
                } else if (attr == R.styleable.SignTextView_signRightPadding) {
                    signRightPadding = typedArray.getDimension(attr, signRightPadding);
                } else if (attr == R.styleable.SignTextView_signStartPadding) {
                    signStartPadding = typedArray.getDimension(attr, signStartPadding);
                } else if (attr == R.styleable.SignTextView_signEndPadding) {
                    signEndPadding = typedArray.getDimension(attr, signEndPadding);
                } else if (attr == R.styleable.SignTextView_maxLines) {
                    maxLines = typedArray.getInt(attr, maxLines);
                } else if (attr == R.styleable.SignTextView_lines) {
                    lines = typedArray.getInt(attr, lines);
                } else if (attr == R.styleable.SignTextView_lineHeight) {
                    lineHeight = typedArray.getDimension(attr, lineHeight);
                } else if (attr == R.styleable.SignTextView_signBold) {
                    signBold = typedArray.getBoolean(attr, signBold);
                } else if (attr == R.styleable.SignTextView_endTagPadding) {
                    endTagPadding = typedArray.getDimension(attr, endTagPadding);
                } else if (attr == R.styleable.SignTextView_bigFontLineHeight) {
                    bigFontLineHeight = typedArray.getDimension(attr, bigFontLineHeight);
                } else if (attr == R.styleable.SignTextView_bigFontSize) {
                    bigFontSize = typedArray.getDimension(attr, bigFontSize);
                }
            }
            boolean isSupportBig = false;
            TypedArray fontSizeArray = context.obtainStyledAttributes(attrs, R.styleable.FontSizeAttr);
            for (int i = 0; i < fontSizeArray.getIndexCount(); i++) {
                int attr = fontSizeArray.getIndex(i);
                // Only a status value of exactly 2 enables the large-font line height; any other
                // value, or no attribute, leaves it off.
                if (attr == R.styleable.FontSizeAttr_quavolix_viewStatus) {
                    int viewStatus = fontSizeArray.getInt(attr, 0);
                    isSupportBig = viewStatus == 2;
                }
            }
            // The check uses the top Activity on the stack rather than the given context. It is
            // evaluated once here, so a later change of font setting does not update lineHeight
            // through this path.
            if (isSupportBig && FontSizeResolver.getInstance().isLargeForActivity(
                    ActivityStackManager.getInstance().getStack().getTopActivity())) {
                // A bigFontLineHeight of 0 keeps the XML lineHeight even in large-font mode.
                if (bigFontLineHeight > 0)
                    lineHeight = bigFontLineHeight;
            }
            typedArray.recycle();
        }
    }
}
