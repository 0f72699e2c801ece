package com.oblatia.framework.ui.fontsize;

/** Told on the main thread when the font size mode changes. */
public interface FontSizeChangeListener {
    void onFontSizeChanged(FontSizeType lastType, FontSizeType type);
}
