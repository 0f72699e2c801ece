package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text with links: a tap that opened a link (told through setLinkClick) does not also count as
 * a tap on the whole text.
 */
public class CustomUrlTextView extends TextView {

    private boolean linkClick;

    public CustomUrlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLinkClick(boolean linkClick) {
        this.linkClick = linkClick;
    }

    @Override
    public boolean performClick() {
        if (linkClick) {
            linkClick = false;
            return true;
        }
        return super.performClick();
    }
}
