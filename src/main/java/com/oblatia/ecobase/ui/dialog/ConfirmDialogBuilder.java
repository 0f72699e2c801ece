/*
 * Collects texts, colour resources, cancelability and two click listeners through chained setters;
 * show then builds a fresh Dialog from the eco_confirm_dialog layout and binds them. Texts and
 * colours are read when show runs, but the button handlers look up the listeners at each click, so
 * a listener set after show still takes effect.
 */
package com.oblatia.ecobase.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.oblatia.ecobase.R;

/** A dialog with a title, a text and cancel and confirm buttons of the given texts and colours. */
public class ConfirmDialogBuilder {

    private final Context context;
    private String title;
    private String content;
    private String confirmText;
    private String cancelText;
    /**
     * These are colour resource ids. Their default of 0 keeps the colour the layout gives the
     * button.
     */
    private int confirmColor;
    private int cancelColor;
    /**
     * Defaults to false, so unless setCancelable(true) is called, the back key does not close the
     * dialog.
     */
    private boolean cancelable;
    private OnConfirmListener onConfirmListener;
    private OnCancelListener onCancelListener;

    public ConfirmDialogBuilder(Context context) {
        this.context = context;
    }

    public ConfirmDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public ConfirmDialogBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public ConfirmDialogBuilder setConfirmText(String confirmText) {
        this.confirmText = confirmText;
        return this;
    }

    public ConfirmDialogBuilder setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ConfirmDialogBuilder setConfirmColor(int colorRes) {
        this.confirmColor = colorRes;
        return this;
    }

    public ConfirmDialogBuilder setCancelColor(int colorRes) {
        this.cancelColor = colorRes;
        return this;
    }

    public ConfirmDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ConfirmDialogBuilder setOnConfirmListener(OnConfirmListener listener) {
        this.onConfirmListener = listener;
        return this;
    }

    public ConfirmDialogBuilder setOnCancelListener(OnCancelListener listener) {
        this.onCancelListener = listener;
        return this;
    }

    /**
     * Each call makes and shows a new dialog, so calling it twice shows two. A listener that is
     * set replaces the default dismiss: it gets the view and the dialog, and must dismiss the
     * dialog itself if it should close.
     */
    public Dialog show() {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.eco_confirm_dialog);
        dialog.setCancelable(cancelable);
        ((TextView) dialog.findViewById(R.id.tv_confirm_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.tv_confirm_content)).setText(content);
        bindButton(dialog, R.id.tv_confirm_cancel, cancelText, cancelColor, v -> {
            if (onCancelListener != null) {
                onCancelListener.onClick(v, dialog);
            } else {
                dialog.dismiss();
            }
        });
        bindButton(dialog, R.id.tv_confirm_ok, confirmText, confirmColor, v -> {
            if (onConfirmListener != null) {
                onConfirmListener.onClick(v, dialog);
            } else {
                dialog.dismiss();
            }
        });
        dialog.show();
        return dialog;
    }

    /**
     * ContextCompat.getColor expects a resource id, not a colour value. The 0 check leaves the
     * layout colour in place when no colour was set.
     */
    private void bindButton(Dialog dialog, int id, String text, int colorRes, View.OnClickListener click) {
        TextView button = dialog.findViewById(id);
        button.setText(text);
        if (colorRes != 0) {
            button.setTextColor(ContextCompat.getColor(context, colorRes));
        }
        button.setOnClickListener(click);
    }
}
