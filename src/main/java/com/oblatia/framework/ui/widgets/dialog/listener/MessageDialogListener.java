package com.oblatia.framework.ui.widgets.dialog.listener;

import com.oblatia.framework.ui.widgets.dialog.MessageDialog;

/**
 * The choice made in a MessageDialog, under the name some callers import.
 */
public interface MessageDialogListener extends MessageDialog.MessageDialogListener {
}
