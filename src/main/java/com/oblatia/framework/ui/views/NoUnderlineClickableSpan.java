package com.oblatia.framework.ui.views;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * 文字去除下划线点击
 */
public abstract class NoUnderlineClickableSpan extends ClickableSpan {
    /**
     * 去掉下划线
     *
     * @param ds the {@link TextPaint} used to paint this span
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        // The super call turns the underline on, so the underline must be switched off after it.
        super.updateDrawState(ds);
        //去掉下划线
        ds.setUnderlineText(false);

    }
}
