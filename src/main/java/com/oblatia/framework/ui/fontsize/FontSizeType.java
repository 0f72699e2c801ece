package com.oblatia.framework.ui.fontsize;

/** The app's font size mode as stored: 0 unset, 1 normal, 2 large. */
public enum FontSizeType {
    UNSET(0), NORMAL(1), LARGE(2);

    private final int value;

    FontSizeType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
