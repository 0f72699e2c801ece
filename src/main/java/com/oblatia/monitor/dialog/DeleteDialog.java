/*
 * A two-button confirmation dialog: createView inflates the layout and initView wires its buttons.
 * Cancel only closes the dialog, while sure first notifies the optional ConfirmListener and then
 * closes it; the listener setter returns the dialog so it can be chained after construction.
 */
package com.oblatia.monitor.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.oblatia.monitor.R;

public class DeleteDialog extends BaseDialog {
    /**
     * Null until setConfirmListener is called; the sure button checks for null before using it.
     */
    private ConfirmListener confirmListener;

    public DeleteDialog(@NonNull Context context) {
        super(context);
    }

    public DeleteDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) {
                    confirmListener.onConfirm();
                }
                // Runs after the listener, so the dialog closes even when no listener is set;
                // calling cancel rather than dismiss also fires any OnCancelListener.
                cancel();
            }
        });
    }

    @Override
    protected View createView(FrameLayout parent) {
        // attachToRoot is false: the parent supplies layout params for the root, but the view is
        // returned unattached.
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.monitor_delete_dialog_layout, parent, false);
    }

    public DeleteDialog setConfirmListener(ConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    public interface ConfirmListener {
        public void onConfirm();
    }

}
