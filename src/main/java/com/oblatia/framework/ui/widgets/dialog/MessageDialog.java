/*
 * Builds its views from a layout in the constructor. Each answer, whether an OK tap, a cancel tap
 * or a cancel of the dialog, goes through answer, which closes the dialog and then calls the
 * listener once per showing. Most setter names forward to a few real ones: setListener, the button
 * text, colour and visibility setters, and the message layout setters.
 */
package com.oblatia.framework.ui.widgets.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.oblatia.framework.ui.R;

/**
 * A dialog with a title, a message and OK / cancel buttons. The buttons close the dialog and tell
 * the listener; closing it otherwise (back key, outside touch) counts as cancel.
 */
public class MessageDialog extends Dialog {

    /** The button the user chose. */
    public interface MessageDialogListener {
        void onOk();

        void onCancle();
    }

    /** The same choice under the name some callers use. */
    public interface OnDialogClickListener extends MessageDialogListener {
    }

    /** Button type with the OK button alone. */
    public static final int BUTTON_TYPE_ONE = 1;

    private final TextView titleView;
    private final TextView contentView;
    private final Button okButton;
    private final Button cancelButton;
    /**
     * May be null; the dialog then only closes.
     */
    private MessageDialogListener listener;
    /**
     * Set by the first answer and cleared by show, so repeated taps, or a cancel after a tap,
     * report only the first choice until the dialog is shown again.
     */
    private boolean answered;

    public MessageDialog(Context context, String title, String content) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_message_dialog);
        titleView = findViewById(R.id.message_dialog_title);
        contentView = findViewById(R.id.message_dialog_content);
        okButton = findViewById(R.id.message_dialog_ok);
        cancelButton = findViewById(R.id.message_dialog_cancel);
        titleView.setText(title);
        // An empty or null title hides the title row; setTitleVisible can show it again.
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        contentView.setText(content);
        okButton.setOnClickListener(v -> answer(true));
        cancelButton.setOnClickListener(v -> answer(false));
        // The back key and other cancels count as a cancel tap.
        setOnCancelListener(dialog -> answer(false));
    }

    private void answer(boolean ok) {
        if (answered) {
            return;
        }
        answered = true;
        // Closed before the listener runs; because show clears the flag, a listener may show this
        // dialog again.
        dismissDialog();
        if (listener != null) {
            if (ok) {
                listener.onOk();
            } else {
                listener.onCancle();
            }
        }
    }

    public void setListener(MessageDialogListener listener) {
        this.listener = listener;
    }

    /**
     * Another name for setListener; the last listener set is the one called.
     */
    public void setOnClickListener(MessageDialogListener listener) {
        setListener(listener);
    }

    public void setDialogListener(MessageDialogListener listener) {
        setListener(listener);
    }

    public void setOnMessageDialogListener(MessageDialogListener listener) {
        setListener(listener);
    }

    public void setOnDialogClickListener(MessageDialogListener listener) {
        setListener(listener);
    }

    /**
     * The message view, for callers that style it beyond these setters.
     */
    public TextView getContentView() {
        return contentView;
    }

    public void setTitleVisible(boolean visible) {
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setOkText(String text) {
        okButton.setText(text);
    }

    public void setButtonOkText(String text) {
        setOkText(text);
    }

    public void setButtonOkText(int resId) {
        okButton.setText(resId);
    }

    /** Text of the OK button, for dialogs that mostly show one button. */
    public void setButtonText(String text) {
        setOkText(text);
    }

    public void setCancelText(String text) {
        cancelButton.setText(text);
    }

    public void setButtonCancelText(String text) {
        setCancelText(text);
    }

    public void setButtonCancelText(int resId) {
        cancelButton.setText(resId);
    }

    public void setButtonCancleText(String text) {
        setCancelText(text);
    }

    public void setOkTextColor(int color) {
        okButton.setTextColor(color);
    }

    public void setCancelTextColor(int color) {
        cancelButton.setTextColor(color);
    }

    /** BUTTON_TYPE_ONE shows the OK button alone; any other type shows both. */
    public void setButtonType(int type) {
        // E.g. type 0 or 2 shows both buttons.
        cancelButton.setVisibility(type == BUTTON_TYPE_ONE ? View.GONE : View.VISIBLE);
    }

    public void showOneButton() {
        setButtonType(BUTTON_TYPE_ONE);
    }

    public void hideCancelButton() {
        showOneButton();
    }

    public void setContentGravity(int gravity) {
        contentView.setGravity(gravity);
    }

    public void setMessageGravity(int gravity) {
        setContentGravity(gravity);
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        contentView.setPadding(left, top, right, bottom);
    }

    public void setContentLineSpacing(float add, float mult) {
        contentView.setLineSpacing(add, mult);
    }

    /** Shows the dialog; a context that can't hold a window (finished screen) shows nothing. */
    @Override
    public void show() {
        // Cleared so a dialog shown again can report a new choice.
        answered = false;
        super.show();
    }

    public void showDialog() {
        try {
            // Any exception from show is printed instead of reaching the caller.
            show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissDialog() {
        try {
            // Only a showing dialog is dismissed, and errors are printed.
            if (isShowing()) {
                dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
