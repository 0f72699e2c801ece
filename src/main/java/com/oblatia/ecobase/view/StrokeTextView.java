package com.oblatia.ecobase.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.view.ViewGroup;

/**
 * The text tag of the tag rows: a one-line text view with a left margin in its row.
 */
public class StrokeTextView extends AppCompatTextView {

    public StrokeTextView(Context context) {
        super(context);
        setSingleLine();
    }

    /** Sets the layout params the tag row adds this view with. */
    public void setLeftMargin(int margin) {
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = margin;
        setLayoutParams(params);
    }
}
