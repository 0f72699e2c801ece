package com.oblatia.app.common.protocol;

import com.oblatia.framework.summer.ProtocolShadow;

/**
 * The React Native side's protocol (created through ProtocolInterpreter): preload the RN bundle of
 * a page (/rn_preload), bound to the react part's ReactProtocolImpl.
 */
@ProtocolShadow("ReactProtocol")
public interface IReactProtocol {
    void handleRNPreload(String url, String params);
}
