package com.oblatia.framework.ui.widgets.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The container a bottom dialog puts its content in, at the bottom of the screen. */
public class BottomDialogLinearLayout extends LinearLayout {

    public BottomDialogLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
