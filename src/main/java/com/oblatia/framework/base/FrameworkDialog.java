/*
 * Dialog that inflates its content through a ViewInflaterProvider bound to its context and
 * forwards the SwipePage skin hooks to that provider. Each constructor stores the context first
 * and then creates the inflater, so the provider is ready before setContentView can be called.
 */
package com.oblatia.framework.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.oblatia.framework.skinview.SwipePage;
import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.skin.attr.MutableAttr;

import java.util.List;

public class FrameworkDialog extends Dialog implements SwipePage {
    private static final String TAG = "FrameworkDialog";
    public View contentView;
    protected ViewInflaterProvider viewInflater;
    protected Context context;

    public FrameworkDialog(Context context) {
        super(context);
        this.context = context;
        initInflater();

    }

    private void initInflater() {
        if (viewInflater == null) {
            // A null constructor context falls back to the dialog's own getContext.
            Context c = context == null ? getContext() : context;
            viewInflater = ViewInflaterProvider.from(c);
        }
    }

    public FrameworkDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initInflater();

    }

    protected FrameworkDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initInflater();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates with a null parent and keeps the root view in contentView for callers.
        contentView = viewInflater.getLayoutInflater().inflate(layoutResID,null);
        super.setContentView(contentView);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void show() {
        super.show();
    }

    @Override
    public MutableAttr createMutableAttr(String attrName, int resId) {
        return viewInflater.createMutableAttr(attrName, resId);
    }

    @Override
    public void addRuntimeView(View v, List<MutableAttr> attrList) {
        viewInflater.addRuntimeView(v, attrList);
    }
}
