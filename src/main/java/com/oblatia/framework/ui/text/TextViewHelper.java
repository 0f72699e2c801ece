/*
 * Sets a TextView's text through one shared instance, first applying a line limit with an end
 * ellipsis when one is given.
 */
package com.oblatia.framework.ui.text;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * Sets a text on a TextView, cut to maxLines with an ellipsis.
 */
public class TextViewHelper {
    private static final TextViewHelper INSTANCE = new TextViewHelper();

    public static TextViewHelper getInstance() {
        return INSTANCE;
    }

    public void setText(TextView textView, CharSequence text, int maxLines) {
        if (textView == null) {
            return;
        }
        // Zero or negative maxLines leaves the view's earlier limit and ellipsis untouched.
        if (maxLines > 0) {
            textView.setMaxLines(maxLines);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        textView.setText(text);
    }
}
