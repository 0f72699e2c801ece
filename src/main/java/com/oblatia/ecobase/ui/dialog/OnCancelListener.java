package com.oblatia.ecobase.ui.dialog;

import android.app.Dialog;
import android.view.View;

/** The cancel button of a ConfirmDialogBuilder dialog. */
public interface OnCancelListener {
    void onClick(View view, Dialog dialog);
}
