/*
 * Turns a freshly inflated view and its layout attributes into a FontSizeConfigModel that holds
 * both its normal and its large-font look, with all sizes in dp. parse reads the quavolix_*
 * attributes first, because whether any are set decides, together with the caller's text-view and
 * registered flags, whether a model is returned at all. Only after that does it copy the normal
 * look off the view itself. Pixel values are divided by the screen density: the per-side and
 * layout sizes are rounded to whole dp, and the rest are kept as floats.
 */
package com.oblatia.framework.ui.fontsize;

import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.fontsize.model.FontSizeConfigModel;

/**
 * Builds the FontSizeConfigModel of a freshly inflated view: its normal look from the view itself,
 * its large-font look from the quavolix_* attributes of its layout.
 */
public class FontSizeConfigParser {

    /**
     * Returns null when there is nothing to manage: a view that is no text view, whose class was
     * not registered for collection and whose layout sets no quavolix_* attribute.
     */
    public FontSizeConfigModel parse(View view, AttributeSet attrs, boolean isTextView, boolean registered) {
        // A null view yields no model, and this check runs before any resources are touched.
        if (view == null) {
            return null;
        }
        FontSizeConfigModel model = new FontSizeConfigModel();
        // The density converts pixels to dp everywhere below; at density 3, a 24px padding becomes
        // 8dp.
        float density = view.getResources().getDisplayMetrics().density;
        // Without an AttributeSet no large values can be read, so readLargeValues is skipped and
        // the view can only qualify through its two flags. readLargeValues writes into the model
        // as it reads, so the large values are already in place when the normal ones are added.
        boolean hasLargeValues = attrs != null && readLargeValues(view, attrs, model, density);
        // A null result needs all three conditions: no quavolix_* attribute, not a text view and
        // not registered, as with a plain FrameLayout whose class was never registered.
        if (!hasLargeValues && !isTextView && !registered) {
            return null;
        }
        // The stored flag is the caller's isTextView, not an instanceof test; readNormalValues
        // makes its own instanceof check, so the two can differ.
        model.setTextView(isTextView);
        readNormalValues(view, model, density);
        return model;
    }

    /**
     * Copies the view's current padding, alpha, background and, for a TextView, its text settings
     * into the normal fields as unrounded dp. Layout width, height and margins are not read here,
     * so they keep the model's defaults (wrap content, zero per-side margins) unless a setter or
     * merge changes them.
     */
    private void readNormalValues(View view, FontSizeConfigModel model, float density) {
        model.setPaddingStart(view.getPaddingStart() / density);
        model.setPaddingTop(view.getPaddingTop() / density);
        model.setPaddingEnd(view.getPaddingEnd() / density);
        model.setPaddingBottom(view.getPaddingBottom() / density);
        model.setAlpha(view.getAlpha());
        model.setBackgroundDrawable(view.getBackground());
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize is in pixels, so a size of 42px at density 3 is stored as 14dp.
            model.setTextSize(textView.getTextSize() / density);
            model.setTextColorStateList(textView.getTextColors());
            model.setLineSpacingExtra(textView.getLineSpacingExtra() / density);
            // The array is stored as returned, so it holds the same Drawable objects that the view
            // shows.
            model.setCompoundDrawablesRelative(textView.getCompoundDrawablesRelative());
            model.setDrawablePadding(textView.getCompoundDrawablePadding() / density);
            model.setMaxEms(textView.getMaxEms());
            model.setMaxLines(textView.getMaxLines());
            // Each LengthFilter overwrites the one before it, so the last in the filter array
            // wins; with none, the normal max length stays 0.
            for (InputFilter filter : textView.getFilters()) {
                if (filter instanceof InputFilter.LengthFilter) {
                    model.setMaxMaxLength(((InputFilter.LengthFilter) filter).getMax());
                }
            }
        }
    }

    /** Reads the quavolix_* attributes; true when the layout sets any of them. */
    private boolean readLargeValues(View view, AttributeSet attrs, FontSizeConfigModel model, float density) {
        // A TypedArray must be recycled after use; the finally block does this on every path,
        // including the early return.
        TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.FontSizeView);
        try {
            // getIndexCount counts only the attributes the layout actually sets, so zero means no
            // quavolix_* attribute, and the model is left untouched.
            if (a.getIndexCount() == 0) {
                return false;
            }
            // Using UNSET as the default tells an absent attribute apart from any real value.
            // Negative results are match_parent (-1) or wrap_content (-2) and pass through
            // unchanged; positive pixels become rounded dp, so 300px at density 3 gives 100.
            int width = a.getLayoutDimension(R.styleable.FontSizeView_quavolix_width, (int) FontSizeConfigModel.UNSET);
            if (width != (int) FontSizeConfigModel.UNSET) {
                model.setQuavolixWidth(width < 0 ? width : dp(width, density));
            }
            int height = a.getLayoutDimension(R.styleable.FontSizeView_quavolix_height, (int) FontSizeConfigModel.UNSET);
            if (height != (int) FontSizeConfigModel.UNSET) {
                model.setQuavolixHeight(height < 0 ? height : dp(height, density));
            }
            // The all-sides margin and padding are kept as unrounded float dp, while the per-side
            // values are rounded to whole dp by dp().
            if (a.hasValue(R.styleable.FontSizeView_quavolix_margin)) {
                model.setQuavolixMargin(a.getDimension(R.styleable.FontSizeView_quavolix_margin, 0) / density);
            }
            if (a.hasValue(R.styleable.FontSizeView_quavolix_marginStart)) {
                model.setQuavolixMarginStart(dp(a.getDimension(R.styleable.FontSizeView_quavolix_marginStart, 0), density));
            }
            if (a.hasValue(R.styleable.FontSizeView_quavolix_marginTop)) {
                model.setQuavolixMarginTop(dp(a.getDimension(R.styleable.FontSizeView_quavolix_marginTop, 0), density));
            }
            if (a.hasValue(R.styleable.FontSizeView_quavolix_marginEnd)) {
                model.setQuavolixMarginEnd(dp(a.getDimension(R.styleable.FontSizeView_quavolix_marginEnd, 0), density));
            }
            if (a.hasValue(R.styleable.FontSizeView_quavolix_marginBottom)) {
                model.setQuavolixMarginBottom(dp(a.getDimension(R.styleable.FontSizeView_quavolix_marginBottom, 0), density));
            }
            if (a.hasValue(R.styleable.FontSizeView_quavolix_padding)) {
                model.setQuavolixPadding(a.getDimension(R.styleable.FontSizeView_quavolix_padding, 0) / density);
            }
            if (a.hasValue(R.styleable.FontSizeView_quavolix_paddingStart)) {
                model.setQuavolixPaddingStart(dp(a.getDimension(R.styleable.FontSizeView_quavolix_paddingStart, 0), density));
            }
            if (a.hasValue(R.styleable.FontSizeView_quavolix_paddingTop)) {
                model.setQuavolixPaddingTop(dp(a.getDimension(R.styleable.FontSizeView_quavolix_paddingTop, 0), density));
            }
            if (a.hasValue(R.styleable.FontSizeView_quavolix_paddingEnd)) {
                model.setQuavolixPaddingEnd(dp(a.getDimension(R.styleable.FontSizeView_quavolix_paddingEnd, 0), density));
            }
            if (a.hasValue(R.styleable.FontSizeView_quavolix_paddingBottom)) {
                model.setQuavolixPaddingBottom(dp(a.getDimension(R.styleable.FontSizeView_quavolix_paddingBottom, 0), density));
            }
            // Text size and color are written even when absent: 0 and null are exactly the model's
            // unset values, which merge treats as unset.
            model.setQuavolixTextSize(a.getDimension(R.styleable.FontSizeView_quavolix_textSize, 0) / density);
            model.setQuavolixTextColor(a.getColorStateList(R.styleable.FontSizeView_quavolix_textColor));
            if (a.hasValue(R.styleable.FontSizeView_quavolix_lineSpacingExtra)) {
                model.setQuavolixLineSpacingExtra(a.getDimension(R.styleable.FontSizeView_quavolix_lineSpacingExtra, 0) / density);
            }
            if (a.hasValue(R.styleable.FontSizeView_quavolix_drawablePadding)) {
                model.setQuavolixDrawablePadding(a.getDimension(R.styleable.FontSizeView_quavolix_drawablePadding, 0) / density);
            }
            // One width and height pair applies to the drawables on all four sides; each is 0 when
            // absent, which the model also treats as unset.
            float drawableWidth = a.getDimension(R.styleable.FontSizeView_quavolix_drawableWidth, 0) / density;
            float drawableHeight = a.getDimension(R.styleable.FontSizeView_quavolix_drawableHeight, 0) / density;
            model.setQuavolixDrawableStartWidth(drawableWidth);
            model.setQuavolixDrawableStartHeight(drawableHeight);
            model.setQuavolixDrawableTopWidth(drawableWidth);
            model.setQuavolixDrawableTopHeight(drawableHeight);
            model.setQuavolixDrawableEndWidth(drawableWidth);
            model.setQuavolixDrawableEndHeight(drawableHeight);
            model.setQuavolixDrawableBottomWidth(drawableWidth);
            model.setQuavolixDrawableBottomHeight(drawableHeight);
            // These absent defaults (0 and -1) equal the model's initial values, so merge still
            // sees the fields as unset.
            model.setQuavolixMaxEms(a.getInt(R.styleable.FontSizeView_quavolix_maxEms, 0));
            model.setQuavolixMaxLength(a.getInt(R.styleable.FontSizeView_quavolix_maxLength, 0));
            model.setQuavolixMaxLines(a.getInt(R.styleable.FontSizeView_quavolix_maxLines, 0));
            model.setQuavolixAlpha(a.getFloat(R.styleable.FontSizeView_quavolix_alpha, -1));
            model.setQuavolixBackgroundId(a.getResourceId(R.styleable.FontSizeView_quavolix_background, -1));
            model.setQuavolixViewStatus(a.getInt(R.styleable.FontSizeView_quavolix_viewStatus, 0));
            // Returns true once any FontSizeView attribute is set, even if every field it reads
            // came out at its default.
            return true;
        } finally {
            a.recycle();
        }
    }

    /**
     * Math.round rounds halves up: 25px at density 2 is 12.5 and becomes 13.
     */
    private static int dp(float px, float density) {
        return Math.round(px / density);
    }
}
