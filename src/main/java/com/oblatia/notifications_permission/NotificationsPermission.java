package com.oblatia.notifications_permission;

/**
 * The name some callers use for NotificationPermissionHelper.
 */
public class NotificationsPermission extends NotificationPermissionHelper {
}
