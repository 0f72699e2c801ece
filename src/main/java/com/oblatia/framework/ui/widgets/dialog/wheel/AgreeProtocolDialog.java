/*
 * Shows a bottom dialog with a close icon, a text area and an agree button. Each button first
 * calls its optional DialogInterface.OnClickListener with this dialog and which 0, then dismisses
 * through closeSafely. The listeners are plain fields read at click time, so they can be set
 * before or after the views are wired.
 */
package com.oblatia.framework.ui.widgets.dialog.wheel;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.widgets.wheel.BaseBottomDialog;

public class AgreeProtocolDialog extends BaseBottomDialog {
    protected DialogInterface.OnClickListener agreeListener;
    private ImageView closeButton;
    private TextView contentTextView;
    private TextView agreeButton;

    protected DialogInterface.OnClickListener closeListener;

    /**
     * Instantiates a new Agree protocol dialog.
     *
     * @param context the context
     */
    public AgreeProtocolDialog(Activity context) {
        super(context);
    }


    @Override
    public int getLayoutId() {
        return R.layout.dialog_layout_agreeprotocol;
    }

    @Override
    public View getContentView() {
        return findViewById(R.id.rootView);
    }

    /**
     * Setup views.
     *
     * @param objects the objects
     */
    @Override
    public void setupViews(Object... objects) {
        // One try wraps every lookup. If a view is missing, the exception is printed and the
        // wiring after it is skipped, so for example the agree button would keep no click handler.
        try {
            closeButton = findViewById(R.id.ivClose);
            closeButton.setOnClickListener(new View.OnClickListener() {  //关闭
                @Override
                public void onClick(View v) {
                    if (closeListener != null) {
                        closeListener.onClick(AgreeProtocolDialog.this, 0);
                    }
                    closeSafely();
                }
            });

            // Kept only so callers can fill the text through getContentTextView; it stays null
            // until setupViews has run.
            contentTextView = (TextView) findViewById(R.id.tvContent);


            agreeButton = findViewById(R.id.tvAgreed);
            agreeButton.setOnClickListener(new View.OnClickListener() {  //同意
                @Override
                public void onClick(View v) {
                    if (agreeListener != null) {
                        agreeListener.onClick(AgreeProtocolDialog.this, 0);
                    }
                    closeSafely();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parse params.
     *
     * @param objects the objects
     */
    @Override
    public void parseParams(Object... objects) {
    }

    /**
     * Any exception from dismiss is printed and swallowed, so neither the button handlers nor
     * outside callers see it.
     */
    public void closeSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TextView getContentTextView() {
        return contentTextView;
    }

    public void setCloseListener(DialogInterface.OnClickListener listener) {
        this.closeListener = listener;
    }

    public void setAgreeListener(DialogInterface.OnClickListener listener) {
        this.agreeListener = listener;
    }
}
