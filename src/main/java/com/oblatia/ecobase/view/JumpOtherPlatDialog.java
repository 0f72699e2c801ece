package com.oblatia.ecobase.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.oblatia.ecobase.R;
import com.oblatia.ecobase.entitys.JumpOtherPlatDo;

/** Tells the user the shop is leaving for another platform; a tap closes it. */
public class JumpOtherPlatDialog extends Dialog {

    private final TextView messageView;

    public JumpOtherPlatDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.eco_jump_other_plat_dialog);
        messageView = findViewById(R.id.tv_jump_message);
        messageView.setOnClickListener(v -> dismiss());
        setCanceledOnTouchOutside(true);
    }

    /** The link shown under the message. */
    public void setData(JumpOtherPlatDo data) {
        messageView.setText(getContext().getString(R.string.eco_jump_other_plat,
                data == null || data.redirect_url == null ? "" : data.redirect_url));
    }
}
