/*
 * Builds the content in onCreate: the subclass's createView result goes into a new FrameLayout
 * that becomes the content, and only after that does initView run, so the views exist.
 */
package com.oblatia.monitor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

/**
 * A dialog whose subclass makes its view (createView) and then wires it (initView).
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout parent = new FrameLayout(getContext());
        parent.addView(createView(parent));
        setContentView(parent);
        initView(savedInstanceState);
    }

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract View createView(FrameLayout parent);
}
