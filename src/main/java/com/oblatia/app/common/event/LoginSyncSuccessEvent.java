package com.oblatia.app.common.event;

/**
 * Posted when the data sync after a login has succeeded.
 */
public class LoginSyncSuccessEvent {
}
