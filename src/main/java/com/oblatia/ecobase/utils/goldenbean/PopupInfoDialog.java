package com.oblatia.ecobase.utils.goldenbean;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.oblatia.ecobase.R;

/**
 * The golden bean dialog: shows the popup info of a finished task; its button closes it.
 */
public class PopupInfoDialog extends Dialog {

    private final TextView titleView;

    public PopupInfoDialog(FragmentActivity activity) {
        super(activity);
        setContentView(R.layout.eco_popup_info_dialog);
        titleView = findViewById(R.id.tv_popup_title);
        findViewById(R.id.btn_popup_ok).setOnClickListener(v -> dismiss());
    }

    /** The task the dialog is about; nothing the dialog shows depends on it. */
    public void setTaskId(int taskId) {
    }

    /** The task id the web page gave; nothing the dialog shows depends on it. */
    public void setOriginTaskId(int originTaskId) {
    }

    public void bind(PopupInfoModel model) {
        titleView.setText(model == null ? "" : model.title);
    }
}
