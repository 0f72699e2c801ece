/*
 * Contract for handling a Message together with a service callback, returning a boolean.
 */
package com.oblatia.monitor.services;

import android.os.Message;

public interface MessageDispatcher {
    boolean dispatch(Message message, RemoteBackgroundService.ServiceCallback callback);
}
