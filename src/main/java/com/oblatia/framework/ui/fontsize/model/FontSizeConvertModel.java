package com.oblatia.framework.ui.fontsize.model;

/** A normal text size (dp) with its line spacing, and what both become in large-font mode. */
public class FontSizeConvertModel {
    private float normalTextSize;
    private float normalLineSpacingExtra;
    private float largeTextSize;
    private float largeLineSpacingExtra;

    public float getNormalTextSize() {
        return normalTextSize;
    }

    public void setNormalTextSize(float normalTextSize) {
        this.normalTextSize = normalTextSize;
    }

    public float getNormalLineSpacingExtra() {
        return normalLineSpacingExtra;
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

    public float getLargeLineSpacingExtra() {
        return largeLineSpacingExtra;
    }

    public void setLargeLineSpacingExtra(float largeLineSpacingExtra) {
        this.largeLineSpacingExtra = largeLineSpacingExtra;
    }
}
