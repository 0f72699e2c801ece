package com.oblatia.framework.common;

import com.oblatia.framework.summer.IFramework;
import com.oblatia.framework.summer.ProtocolInterpreter;

/**
 * The id of this app on the platform (sent as the "client" of requests and events), as the app
 * gives it through the IFramework protocol.
 */
public class ClientInfo {
    public static int getClientId() {
        return getAppId();
    }

    public static int getAppId() {
        return ProtocolInterpreter.getDefault().create(IFramework.class).getAppId();
    }
}
