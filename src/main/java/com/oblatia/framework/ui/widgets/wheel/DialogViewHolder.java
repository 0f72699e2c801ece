/*
 * Binds the confirm, cancel and title views of a dialog layout and forwards button clicks to
 * listeners that can be set or replaced after construction. The contentView must contain
 * dialog_btnOk, dialog_btnCancel and dialog_title, since each is used without a null check.
 */
package com.oblatia.framework.ui.widgets.wheel;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.oblatia.framework.common.AppCommon;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.R;

public class DialogViewHolder {
    private TextView cancelButton;
    private View.OnClickListener cancelListener;
    private TextView okButton;
    private View.OnClickListener okListener;
    private TextView titleView;

    /**
     * Each button gets one fixed click handler that reads the listener field at click time, so
     * setOkListener and setCancelListener work whenever they are called, and a null listener makes
     * the click a no-op.
     */
    public DialogViewHolder(View contentView) {
        this.okButton = (TextView) contentView.findViewById(R.id.dialog_btnOk);
        this.okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DialogViewHolder.this.okListener != null) {
                    DialogViewHolder.this.okListener.onClick(v);
                }
            }
        });
        this.cancelButton = (TextView) contentView.findViewById(R.id.dialog_btnCancel);
        // Under the orange theme only the cancel text colour changes; the ok button keeps its
        // layout colour.
        if (AppCommon.isOrangeTheme()) {
            this.cancelButton.setTextColor(AppContextHolder.getContext().getResources().getColor(R.color.orange_a));
        }
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DialogViewHolder.this.cancelListener != null) {
                    DialogViewHolder.this.cancelListener.onClick(v);
                }
            }
        });
        this.titleView = (TextView) contentView.findViewById(R.id.dialog_title);
        // The title is forced visible whatever the layout declares.
        this.titleView.setVisibility(View.VISIBLE);
    }

    public void setCancelText(String text) {
        this.cancelButton.setText(text);
    }

    public void setOkText(String text) {
        this.okButton.setText(text);
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    public void setOkListener(View.OnClickListener listener) {
        this.okListener = listener;
    }

    public void setTitle(String txt) {
        try {
            // A null title clears the text instead of being passed to setText.
            if (txt == null) {
                this.titleView.setText("");
            } else {
                this.titleView.setText(txt);
                this.titleView.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTitleSize(float textSize) {
        try {
            // In sp, so the size scales with the user's font setting.
            this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
