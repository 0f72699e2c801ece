/*
 * Plain holder filled through setters; only the large text size can be read back, so the normal
 * size and both line spacing values are write-only as shown.
 */
package com.oblatia.framework.ui.fontsize.model;

/** A normal text size (dp) with its line spacing, and what both become in large-font mode. */
public class FontSizeConvertModel {
    private float normalTextSize;
    private float normalLineSpacingExtra;
    /**
     * Unset fields stay 0, so getLargeTextSize returns 0 until setLargeTextSize is called.
     */
    private float largeTextSize;
    private float largeLineSpacingExtra;

    public void setNormalTextSize(float normalTextSize) {
        this.normalTextSize = normalTextSize;
    }

    public void setNormalLineSpacingExtra(float normalLineSpacingExtra) {
        this.normalLineSpacingExtra = normalLineSpacingExtra;
    }

    public float getLargeTextSize() {
        return largeTextSize;
    }

    public void setLargeTextSize(float largeTextSize) {
        this.largeTextSize = largeTextSize;
    }

    public void setLargeLineSpacingExtra(float largeLineSpacingExtra) {
        this.largeLineSpacingExtra = largeLineSpacingExtra;
    }
}
