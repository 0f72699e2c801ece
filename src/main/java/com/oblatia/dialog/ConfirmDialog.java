package com.oblatia.dialog;

import android.content.Context;

import com.oblatia.framework.ui.widgets.dialog.MessageDialog;

/**
 * MessageDialog under the name some callers use.
 */
public class ConfirmDialog extends MessageDialog {
    public ConfirmDialog(Context context, String title, String content) {
        super(context, title, content);
    }
}
