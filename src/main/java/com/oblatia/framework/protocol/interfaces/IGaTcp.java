/*
 * Declares, under the "IGaTcp_Key" shadow key, socket status, app-update and TCP upload calls,
 * with GA payloads reported back through a TcpCallback.
 */
package com.oblatia.framework.protocol.interfaces;

import com.oblatia.framework.statistics.TcpCallback;
import com.oblatia.framework.summer.ProtocolShadow;

@ProtocolShadow("IGaTcp_Key")
public interface IGaTcp {
    int getSocketStatus();

    boolean isAppUpdate();

    boolean onUploadByTcp(String url);

    void onUploadGaByTcp(String bizProtocolJson, TcpCallback callback);
}
