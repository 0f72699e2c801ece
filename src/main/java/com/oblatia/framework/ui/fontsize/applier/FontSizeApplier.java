package com.oblatia.framework.ui.fontsize.applier;

import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 用于根据attrs设置字体大小
 *
 */
public interface FontSizeApplier {
    /**
     * @param name      属性名称
     * @param view      要设置的View
     * @param attrs     属性
     */
    void apply(String name, TextView view, AttributeSet attrs);
}
