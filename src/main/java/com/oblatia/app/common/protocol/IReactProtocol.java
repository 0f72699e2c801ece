package com.oblatia.app.common.protocol;

/**
 * The React Native side's protocol (created through ProtocolInterpreter): preload a page's data.
 */
public interface IReactProtocol {
    void handleRNPreload(String url, String params);
}
