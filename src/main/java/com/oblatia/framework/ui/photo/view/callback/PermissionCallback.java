package com.oblatia.framework.ui.photo.view.callback;

/**
 * The picker host's answer to the storage permission: the framework's PermissionCallback.
 */
public interface PermissionCallback extends com.oblatia.framework.permission.PermissionCallback {
}
