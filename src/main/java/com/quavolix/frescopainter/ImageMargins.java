/*
 * Holds four pixel margins, with -1 meaning none on that side; the setters change it in place, so
 * clone gives an independent copy whose changes never reach the original.
 */
package com.quavolix.frescopainter;

/**
 * The four margins of an image, in pixels; -1 means none.
 */
public class ImageMargins implements Cloneable {
    private int left, top, right, bottom;

    public ImageMargins(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    @Override
    public ImageMargins clone() {
        // Builds a new object from the four ints instead of calling super.clone, so no
        // CloneNotSupportedException is declared.
        return new ImageMargins(left, top, right, bottom);
    }
}
