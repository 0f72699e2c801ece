/*
 * Holds one view's normal look and large-font look in dp, each large (quavolix) field paired with
 * a normal field. Unset is marked by sentinels rather than nulls: UNSET (-10000) for sizes stored
 * as float, its int cast for sizes stored as int, and 0, -1 or null for the rest. These match what
 * FontSizeConfigParser writes when an attribute is absent. The WithDefault getters resolve each of
 * those large values to its normal counterpart, and merge folds an earlier model of the same view
 * into a new one using the same sentinels.
 */
package com.oblatia.framework.ui.fontsize.model;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;

import com.oblatia.framework.ui.fontsize.FontSizeType;

/**
 * What a view looks like in normal and in large-font mode, kept in its font_size_config_tag. Sizes
 * are in dp; widths and heights may also be -1 (match parent) or -2 (wrap content). The quavolix
 * values are the large-font ones; those left unset fall back to the normal ones (the WithDefault
 * getters), and an unset large text size lets the converter pick one.
 */
public class FontSizeConfigModel {

    /** An unset size. */
    public static final float UNSET = -10000f;
    /**
     * -10000 is exact both as an int and as a float, so an int field widened to float still
     * compares equal to UNSET in orDefault and isUnSetValue.
     */
    private static final int UNSET_INT = (int) UNSET;

    /** View status of a view set up by code (manualCollectView): kept across page changes. */
    public static final int STATUS_MANUAL = 3;
    /**
     * The normal width and height start as wrap content (-2); parse does not overwrite them, so
     * they change only through their setters or merge.
     */
    private int layoutWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int layoutHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * Unlike the per-side margins, which start at 0, the all-sides normal margin starts unset.
     */
    private float layoutMargin = UNSET;
    private float layoutMarginStart = 0;
    private float layoutMarginTop = 0;
    private float layoutMarginEnd = 0;
    private float layoutMarginBottom = 0;
    private float paddingStart = 0;
    private float paddingTop = 0;
    private float paddingEnd = 0;
    private float paddingBottom = 0;
    private float lineSpacingExtra = 0;
    /**
     * Null until parse finds a TextView; for other views the normal text color stays null.
     */
    private ColorStateList textColorStateList = null;
    private float textSize = 0;
    private Drawable[] compoundDrawablesRelative = null;
    private float drawablePadding = 0;
    private int maxEms = 0;
    private int maxMaxLength = 0;
    private int maxLines = 0;
    /**
     * The normal alpha starts fully opaque, while the large alpha below uses -1 to mean unset.
     */
    private float alpha = 1;
    private Drawable backgroundDrawable = null;
    /**
     * Large widths and heights, and the per-side margins and paddings, are whole dp; UNSET_INT
     * marks them unset.
     */
    private int quavolixWidth = UNSET_INT;
    private int quavolixHeight = UNSET_INT;
    /**
     * The all-sides large margin and padding are float dp and use the float UNSET.
     */
    private float quavolixMargin = UNSET;
    private int quavolixMarginStart = UNSET_INT;
    private int quavolixMarginTop = UNSET_INT;
    private int quavolixMarginEnd = UNSET_INT;
    private int quavolixMarginBottom = UNSET_INT;
    private float quavolixPadding = UNSET;
    private int quavolixPaddingStart = UNSET_INT;
    private int quavolixPaddingTop = UNSET_INT;
    private int quavolixPaddingEnd = UNSET_INT;
    private int quavolixPaddingBottom = UNSET_INT;
    private float quavolixLineSpacingExtra = UNSET;
    private ColorStateList quavolixTextColor = null;
    /**
     * 0 means no large text size, not a zero-size font.
     */
    private float quavolixTextSize = 0;
    /**
     * The drawable sizes use 0 for unset, so an explicit 0 cannot be told apart from an absent
     * value.
     */
    private float quavolixDrawableStartWidth = 0;
    private float quavolixDrawableStartHeight = 0;
    private float quavolixDrawableTopWidth = 0;
    private float quavolixDrawableTopHeight = 0;
    private float quavolixDrawableEndWidth = 0;
    private float quavolixDrawableEndHeight = 0;
    private float quavolixDrawableBottomWidth = 0;
    private float quavolixDrawableBottomHeight = 0;
    private float quavolixDrawablePadding = UNSET;
    /**
     * The max counts and the view status use 0 for unset; alpha and the background id use -1.
     */
    private int quavolixMaxEms = 0;
    private int quavolixMaxLength = 0;
    private int quavolixMaxLines = 0;
    private float quavolixAlpha = -1;
    private int quavolixBackgroundId = -1;
    private int quavolixViewStatus = 0;
    private boolean textView;
    /**
     * fixLayoutParams and ignoreCheckView are only stored here and OR-ed together by merge.
     */
    private boolean fixLayoutParams;
    private boolean ignoreCheckView;
    /**
     * When true, this flag overrides the reported view status; merge leaves it as it is on this
     * model.
     */
    private boolean manualCollect;
    /**
     * Starts null and is never carried over by merge.
     */
    private FontSizeType nowFontSizeType;

    /**
     * This also works for the int fields, because they widen exactly:
     * isUnSetValue(getQuavolixMarginStart()) is true while that margin is UNSET_INT.
     */
    public boolean isUnSetValue(float value) {
        return value == UNSET;
    }

    /**
     * Only an exact match with UNSET counts as unset; any other value, including -1 and -2, is
     * returned unchanged.
     */
    private static float orDefault(float value, float fallback) {
        return value == UNSET ? fallback : value;
    }

    public int getLayoutWidth() {
        return layoutWidth;
    }

    public void setLayoutWidth(int layoutWidth) {
        this.layoutWidth = layoutWidth;
    }

    public int getLayoutHeight() {
        return layoutHeight;
    }

    public void setLayoutHeight(int layoutHeight) {
        this.layoutHeight = layoutHeight;
    }

    public float getLayoutMargin() {
        return layoutMargin;
    }

    public float getLayoutMarginStart() {
        return layoutMarginStart;
    }

    public void setLayoutMarginStart(float layoutMarginStart) {
        this.layoutMarginStart = layoutMarginStart;
    }

    public float getLayoutMarginTop() {
        return layoutMarginTop;
    }

    public void setLayoutMarginTop(float layoutMarginTop) {
        this.layoutMarginTop = layoutMarginTop;
    }

    public float getLayoutMarginEnd() {
        return layoutMarginEnd;
    }

    public void setLayoutMarginEnd(float layoutMarginEnd) {
        this.layoutMarginEnd = layoutMarginEnd;
    }

    public float getLayoutMarginBottom() {
        return layoutMarginBottom;
    }

    public void setLayoutMarginBottom(float layoutMarginBottom) {
        this.layoutMarginBottom = layoutMarginBottom;
    }

    public float getPaddingStart() {
        return paddingStart;
    }

    public void setPaddingStart(float paddingStart) {
        this.paddingStart = paddingStart;
    }

    public float getPaddingTop() {
        return paddingTop;
    }

    public void setPaddingTop(float paddingTop) {
        this.paddingTop = paddingTop;
    }

    public float getPaddingEnd() {
        return paddingEnd;
    }

    public void setPaddingEnd(float paddingEnd) {
        this.paddingEnd = paddingEnd;
    }

    public float getPaddingBottom() {
        return paddingBottom;
    }

    public void setPaddingBottom(float paddingBottom) {
        this.paddingBottom = paddingBottom;
    }

    public float getLineSpacingExtra() {
        return lineSpacingExtra;
    }

    public void setLineSpacingExtra(float lineSpacingExtra) {
        this.lineSpacingExtra = lineSpacingExtra;
    }

    public ColorStateList getTextColorStateList() {
        return textColorStateList;
    }

    public void setTextColorStateList(ColorStateList textColorStateList) {
        this.textColorStateList = textColorStateList;
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public Drawable[] getCompoundDrawablesRelative() {
        return compoundDrawablesRelative;
    }

    public void setCompoundDrawablesRelative(Drawable[] compoundDrawablesRelative) {
        this.compoundDrawablesRelative = compoundDrawablesRelative;
    }

    public float getDrawablePadding() {
        return drawablePadding;
    }

    public void setDrawablePadding(float drawablePadding) {
        this.drawablePadding = drawablePadding;
    }

    public int getMaxEms() {
        return maxEms;
    }

    public void setMaxEms(int maxEms) {
        this.maxEms = maxEms;
    }

    public int getMaxMaxLength() {
        return maxMaxLength;
    }

    public void setMaxMaxLength(int maxMaxLength) {
        this.maxMaxLength = maxMaxLength;
    }

    public int getMaxLines() {
        return maxLines;
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public Drawable getBackgroundDrawable() {
        return backgroundDrawable;
    }

    public void setBackgroundDrawable(Drawable backgroundDrawable) {
        this.backgroundDrawable = backgroundDrawable;
    }

    /**
     * This raw value may be UNSET_INT, -1, -2 or dp; getQuavolixWidthWithDefault resolves it.
     */
    public int getQuavolixWidth() {
        return quavolixWidth;
    }

    public void setQuavolixWidth(int quavolixWidth) {
        this.quavolixWidth = quavolixWidth;
    }

    public int getQuavolixHeight() {
        return quavolixHeight;
    }

    public void setQuavolixHeight(int quavolixHeight) {
        this.quavolixHeight = quavolixHeight;
    }

    /**
     * This margin is read back only through getQuavolixMarginWithDefault, which falls back to the
     * normal all-sides margin.
     */
    public void setQuavolixMargin(float quavolixMargin) {
        this.quavolixMargin = quavolixMargin;
    }

    public int getQuavolixMarginStart() {
        return quavolixMarginStart;
    }

    public void setQuavolixMarginStart(int quavolixMarginStart) {
        this.quavolixMarginStart = quavolixMarginStart;
    }

    public int getQuavolixMarginTop() {
        return quavolixMarginTop;
    }

    public void setQuavolixMarginTop(int quavolixMarginTop) {
        this.quavolixMarginTop = quavolixMarginTop;
    }

    public int getQuavolixMarginEnd() {
        return quavolixMarginEnd;
    }

    public void setQuavolixMarginEnd(int quavolixMarginEnd) {
        this.quavolixMarginEnd = quavolixMarginEnd;
    }

    public int getQuavolixMarginBottom() {
        return quavolixMarginBottom;
    }

    public void setQuavolixMarginBottom(int quavolixMarginBottom) {
        this.quavolixMarginBottom = quavolixMarginBottom;
    }

    public float getQuavolixPadding() {
        return quavolixPadding;
    }

    public void setQuavolixPadding(float quavolixPadding) {
        this.quavolixPadding = quavolixPadding;
    }

    public int getQuavolixPaddingStart() {
        return quavolixPaddingStart;
    }

    public void setQuavolixPaddingStart(int quavolixPaddingStart) {
        this.quavolixPaddingStart = quavolixPaddingStart;
    }

    public int getQuavolixPaddingTop() {
        return quavolixPaddingTop;
    }

    public void setQuavolixPaddingTop(int quavolixPaddingTop) {
        this.quavolixPaddingTop = quavolixPaddingTop;
    }

    public int getQuavolixPaddingEnd() {
        return quavolixPaddingEnd;
    }

    public void setQuavolixPaddingEnd(int quavolixPaddingEnd) {
        this.quavolixPaddingEnd = quavolixPaddingEnd;
    }

    public int getQuavolixPaddingBottom() {
        return quavolixPaddingBottom;
    }

    public void setQuavolixPaddingBottom(int quavolixPaddingBottom) {
        this.quavolixPaddingBottom = quavolixPaddingBottom;
    }

    /**
     * This value is read back through getQuavolixLineSpacingExtraWithDefault.
     */
    public void setQuavolixLineSpacingExtra(float quavolixLineSpacingExtra) {
        this.quavolixLineSpacingExtra = quavolixLineSpacingExtra;
    }

    public ColorStateList getQuavolixTextColor() {
        return quavolixTextColor;
    }

    public void setQuavolixTextColor(ColorStateList quavolixTextColor) {
        this.quavolixTextColor = quavolixTextColor;
    }

    /**
     * Unlike most large sizes, text size has no WithDefault getter; callers get 0 when no large
     * size was set.
     */
    public float getQuavolixTextSize() {
        return quavolixTextSize;
    }

    public void setQuavolixTextSize(float quavolixTextSize) {
        this.quavolixTextSize = quavolixTextSize;
    }

    public float getQuavolixDrawableStartWidth() {
        return quavolixDrawableStartWidth;
    }

    public void setQuavolixDrawableStartWidth(float quavolixDrawableStartWidth) {
        this.quavolixDrawableStartWidth = quavolixDrawableStartWidth;
    }

    public float getQuavolixDrawableStartHeight() {
        return quavolixDrawableStartHeight;
    }

    public void setQuavolixDrawableStartHeight(float quavolixDrawableStartHeight) {
        this.quavolixDrawableStartHeight = quavolixDrawableStartHeight;
    }

    public float getQuavolixDrawableTopWidth() {
        return quavolixDrawableTopWidth;
    }

    public void setQuavolixDrawableTopWidth(float quavolixDrawableTopWidth) {
        this.quavolixDrawableTopWidth = quavolixDrawableTopWidth;
    }

    public float getQuavolixDrawableTopHeight() {
        return quavolixDrawableTopHeight;
    }

    public void setQuavolixDrawableTopHeight(float quavolixDrawableTopHeight) {
        this.quavolixDrawableTopHeight = quavolixDrawableTopHeight;
    }

    public float getQuavolixDrawableEndWidth() {
        return quavolixDrawableEndWidth;
    }

    public void setQuavolixDrawableEndWidth(float quavolixDrawableEndWidth) {
        this.quavolixDrawableEndWidth = quavolixDrawableEndWidth;
    }

    public float getQuavolixDrawableEndHeight() {
        return quavolixDrawableEndHeight;
    }

    public void setQuavolixDrawableEndHeight(float quavolixDrawableEndHeight) {
        this.quavolixDrawableEndHeight = quavolixDrawableEndHeight;
    }

    public float getQuavolixDrawableBottomWidth() {
        return quavolixDrawableBottomWidth;
    }

    public void setQuavolixDrawableBottomWidth(float quavolixDrawableBottomWidth) {
        this.quavolixDrawableBottomWidth = quavolixDrawableBottomWidth;
    }

    public float getQuavolixDrawableBottomHeight() {
        return quavolixDrawableBottomHeight;
    }

    public void setQuavolixDrawableBottomHeight(float quavolixDrawableBottomHeight) {
        this.quavolixDrawableBottomHeight = quavolixDrawableBottomHeight;
    }

    /**
     * This value is read back through getQuavolixDrawablePaddingWithDefault, which falls back to
     * the normal drawable padding.
     */
    public void setQuavolixDrawablePadding(float quavolixDrawablePadding) {
        this.quavolixDrawablePadding = quavolixDrawablePadding;
    }

    public int getQuavolixMaxEms() {
        return quavolixMaxEms;
    }

    public void setQuavolixMaxEms(int quavolixMaxEms) {
        this.quavolixMaxEms = quavolixMaxEms;
    }

    public int getQuavolixMaxLength() {
        return quavolixMaxLength;
    }

    public void setQuavolixMaxLength(int quavolixMaxLength) {
        this.quavolixMaxLength = quavolixMaxLength;
    }

    public int getQuavolixMaxLines() {
        return quavolixMaxLines;
    }

    public void setQuavolixMaxLines(int quavolixMaxLines) {
        this.quavolixMaxLines = quavolixMaxLines;
    }

    public float getQuavolixAlpha() {
        return quavolixAlpha;
    }

    public void setQuavolixAlpha(float quavolixAlpha) {
        this.quavolixAlpha = quavolixAlpha;
    }

    public int getQuavolixBackgroundId() {
        return quavolixBackgroundId;
    }

    public void setQuavolixBackgroundId(int quavolixBackgroundId) {
        this.quavolixBackgroundId = quavolixBackgroundId;
    }

    /** The status from the layout; a view set up by code reports STATUS_MANUAL. */
    public int getQuavolixViewStatus() {
        // manualCollect is not written into quavolixViewStatus, so clearing it brings back the
        // status from the layout.
        return manualCollect ? STATUS_MANUAL : quavolixViewStatus;
    }

    public void setQuavolixViewStatus(int quavolixViewStatus) {
        this.quavolixViewStatus = quavolixViewStatus;
    }

    /**
     * The result is always a float, even for int fields. With the width left at wrap content and
     * quavolix_width absent, it gives -2.0; quavolix_width="match_parent" gives -1.0; and 120dp
     * gives 120.0.
     */
    public float getQuavolixWidthWithDefault() {
        return orDefault(quavolixWidth, layoutWidth);
    }

    public float getQuavolixHeightWithDefault() {
        return orDefault(quavolixHeight, layoutHeight);
    }

    /**
     * When both the large and the normal all-sides margin are unset, this returns UNSET itself,
     * which callers can test with isUnSetValue.
     */
    public float getQuavolixMarginWithDefault() {
        return orDefault(quavolixMargin, layoutMargin);
    }

    /**
     * The per-side margins fall back to normal margins that start at 0, so an unset side resolves
     * to 0 unless a setter or merge supplied a normal value.
     */
    public float getQuavolixMarginStartWithDefault() {
        return orDefault(quavolixMarginStart, layoutMarginStart);
    }

    public float getQuavolixMarginTopWithDefault() {
        return orDefault(quavolixMarginTop, layoutMarginTop);
    }

    public float getQuavolixMarginEndWithDefault() {
        return orDefault(quavolixMarginEnd, layoutMarginEnd);
    }

    public float getQuavolixMarginBottomWithDefault() {
        return orDefault(quavolixMarginBottom, layoutMarginBottom);
    }

    /**
     * The normal paddings were read from the view by the parser, so an unset large padding keeps
     * the view's own padding in dp.
     */
    public float getQuavolixPaddingStartWithDefault() {
        return orDefault(quavolixPaddingStart, paddingStart);
    }

    public float getQuavolixPaddingTopWithDefault() {
        return orDefault(quavolixPaddingTop, paddingTop);
    }

    public float getQuavolixPaddingEndWithDefault() {
        return orDefault(quavolixPaddingEnd, paddingEnd);
    }

    public float getQuavolixPaddingBottomWithDefault() {
        return orDefault(quavolixPaddingBottom, paddingBottom);
    }

    /**
     * For views that are not TextViews, the normal line spacing stays 0, so an unset large value
     * resolves to 0.
     */
    public float getQuavolixLineSpacingExtraWithDefault() {
        return orDefault(quavolixLineSpacingExtra, lineSpacingExtra);
    }

    /**
     * This falls back to the TextView's compound drawable padding captured by the parser.
     */
    public float getQuavolixDrawablePaddingWithDefault() {
        return orDefault(quavolixDrawablePadding, drawablePadding);
    }

    public boolean isTextView() {
        return textView;
    }

    /** The same flag under the property name Kotlin callers set (textView = true). */
    public boolean getTextView() {
        return textView;
    }

    public void setTextView(boolean textView) {
        this.textView = textView;
    }

    public boolean isFixLayoutParams() {
        return fixLayoutParams;
    }

    public void setFixLayoutParams(boolean fixLayoutParams) {
        this.fixLayoutParams = fixLayoutParams;
    }

    public boolean isIgnoreCheckView() {
        return ignoreCheckView;
    }

    public void setIgnoreCheckView(boolean ignoreCheckView) {
        this.ignoreCheckView = ignoreCheckView;
    }

    /**
     * Setting this makes getQuavolixViewStatus report STATUS_MANUAL whatever status is stored.
     */
    public void setManualCollect(boolean manualCollect) {
        this.manualCollect = manualCollect;
    }

    public FontSizeType getNowFontSizeType() {
        return nowFontSizeType;
    }

    public void setNowFontSizeType(FontSizeType nowFontSizeType) {
        this.nowFontSizeType = nowFontSizeType;
    }

    /**
     * Takes the normal values of an earlier model of the same view, and those large values this
     * one leaves unset.
     */
    public void merge(FontSizeConfigModel old) {
        // A null earlier model leaves this one unchanged.
        if (old == null) {
            return;
        }
        // The normal values are taken from old unconditionally, replacing this model's own. A view
        // collected again therefore keeps the look recorded first, not the one it shows now.
        layoutWidth = old.layoutWidth;
        layoutHeight = old.layoutHeight;
        layoutMargin = old.layoutMargin;
        layoutMarginStart = old.layoutMarginStart;
        layoutMarginTop = old.layoutMarginTop;
        layoutMarginEnd = old.layoutMarginEnd;
        layoutMarginBottom = old.layoutMarginBottom;
        paddingStart = old.paddingStart;
        paddingTop = old.paddingTop;
        paddingEnd = old.paddingEnd;
        paddingBottom = old.paddingBottom;
        lineSpacingExtra = old.lineSpacingExtra;
        textColorStateList = old.textColorStateList;
        textSize = old.textSize;
        // The drawable array and the background are shared with old by reference, not copied.
        compoundDrawablesRelative = old.compoundDrawablesRelative;
        drawablePadding = old.drawablePadding;
        maxEms = old.maxEms;
        maxMaxLength = old.maxMaxLength;
        maxLines = old.maxLines;
        alpha = old.alpha;
        backgroundDrawable = old.backgroundDrawable;
        // Each check below tests the field against its own initial value, so only large values
        // this model's layout left unset are filled from old. If the new quavolix_width is unset
        // and the old one is 100, the result is 100; if the new one is -1, it stays -1.
        if (quavolixWidth == UNSET_INT) {
            quavolixWidth = old.quavolixWidth;
        }
        if (quavolixHeight == UNSET_INT) {
            quavolixHeight = old.quavolixHeight;
        }
        if (quavolixMargin == UNSET) {
            quavolixMargin = old.quavolixMargin;
        }
        if (quavolixMarginStart == UNSET_INT) {
            quavolixMarginStart = old.quavolixMarginStart;
        }
        if (quavolixMarginTop == UNSET_INT) {
            quavolixMarginTop = old.quavolixMarginTop;
        }
        if (quavolixMarginEnd == UNSET_INT) {
            quavolixMarginEnd = old.quavolixMarginEnd;
        }
        if (quavolixMarginBottom == UNSET_INT) {
            quavolixMarginBottom = old.quavolixMarginBottom;
        }
        if (quavolixPadding == UNSET) {
            quavolixPadding = old.quavolixPadding;
        }
        if (quavolixPaddingStart == UNSET_INT) {
            quavolixPaddingStart = old.quavolixPaddingStart;
        }
        if (quavolixPaddingTop == UNSET_INT) {
            quavolixPaddingTop = old.quavolixPaddingTop;
        }
        if (quavolixPaddingEnd == UNSET_INT) {
            quavolixPaddingEnd = old.quavolixPaddingEnd;
        }
        if (quavolixPaddingBottom == UNSET_INT) {
            quavolixPaddingBottom = old.quavolixPaddingBottom;
        }
        if (quavolixLineSpacingExtra == UNSET) {
            quavolixLineSpacingExtra = old.quavolixLineSpacingExtra;
        }
        if (quavolixTextColor == null) {
            quavolixTextColor = old.quavolixTextColor;
        }
        // The zero-sentinel fields from here on cannot keep an explicit 0: a layout setting
        // quavolix_maxLines to 0 still takes old's value.
        if (quavolixTextSize == 0) {
            quavolixTextSize = old.quavolixTextSize;
        }
        if (quavolixDrawableStartWidth == 0) {
            quavolixDrawableStartWidth = old.quavolixDrawableStartWidth;
        }
        if (quavolixDrawableStartHeight == 0) {
            quavolixDrawableStartHeight = old.quavolixDrawableStartHeight;
        }
        if (quavolixDrawableTopWidth == 0) {
            quavolixDrawableTopWidth = old.quavolixDrawableTopWidth;
        }
        if (quavolixDrawableTopHeight == 0) {
            quavolixDrawableTopHeight = old.quavolixDrawableTopHeight;
        }
        if (quavolixDrawableEndWidth == 0) {
            quavolixDrawableEndWidth = old.quavolixDrawableEndWidth;
        }
        if (quavolixDrawableEndHeight == 0) {
            quavolixDrawableEndHeight = old.quavolixDrawableEndHeight;
        }
        if (quavolixDrawableBottomWidth == 0) {
            quavolixDrawableBottomWidth = old.quavolixDrawableBottomWidth;
        }
        if (quavolixDrawableBottomHeight == 0) {
            quavolixDrawableBottomHeight = old.quavolixDrawableBottomHeight;
        }
        if (quavolixDrawablePadding == UNSET) {
            quavolixDrawablePadding = old.quavolixDrawablePadding;
        }
        if (quavolixMaxEms == 0) {
            quavolixMaxEms = old.quavolixMaxEms;
        }
        if (quavolixMaxLength == 0) {
            quavolixMaxLength = old.quavolixMaxLength;
        }
        if (quavolixMaxLines == 0) {
            quavolixMaxLines = old.quavolixMaxLines;
        }
        // -1 is the parser's absent default for both alpha and background id, so these match an
        // absent attribute exactly.
        if (quavolixAlpha == -1) {
            quavolixAlpha = old.quavolixAlpha;
        }
        if (quavolixBackgroundId == -1) {
            quavolixBackgroundId = old.quavolixBackgroundId;
        }
        // A status of 0 takes old's status; manualCollect is not merged and stays as set on this
        // model.
        if (quavolixViewStatus == 0) {
            quavolixViewStatus = old.quavolixViewStatus;
        }
        // The flags are OR-ed, so once any model of the view has a flag set to true, every merged
        // model keeps it, and merge never clears one.
        textView |= old.textView;
        fixLayoutParams |= old.fixLayoutParams;
        ignoreCheckView |= old.ignoreCheckView;
    }
}
