/*
 * Contract for reporting statistics events on the channels its methods name, starting GA at app
 * creation, and giving the current session id.
 */
package com.oblatia.framework.summer;

import java.util.HashMap;

/**
 * Statistics contract, implemented by com.oblatia.framework.protocol.impl.IStatImpl.
 */
@ProtocolShadow("IStat_Key")
public interface IStat {
    void onEventApm(String id, HashMap<String, Object> params);

    void onEventUmeng(String id, HashMap params);

    String getSessionId();

    void onAppCreateGa();

    void onEventGa(String id, HashMap<String, Object> params);
}
