package com.velmefen.seeyou.ui.activity.user.login.controller;

import android.content.DialogInterface;

/**
 * Cancel listener of the account screens' loading dialogs: cancelling only closes the dialog, the
 * request still finishes and reports to its screen.
 */
public class LoadingDialogCallback implements DialogInterface.OnCancelListener {
    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
