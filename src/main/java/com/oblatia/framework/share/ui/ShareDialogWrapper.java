package com.oblatia.framework.share.ui;

/**
 * What ShareListDialog.Builder.createDialogWrapper gives; nothing in the app asks for one.
 */
public class ShareDialogWrapper {
    ShareDialogWrapper(ShareListDialog.Builder builder) {
    }
}
