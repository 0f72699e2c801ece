package com.oblatia.ecobase.ui.dialog;

import android.app.Dialog;
import android.view.View;

/** The confirm button of a ConfirmDialogBuilder dialog. */
public interface OnConfirmListener {
    void onClick(View view, Dialog dialog);
}
