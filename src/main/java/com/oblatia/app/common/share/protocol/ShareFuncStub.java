package com.oblatia.app.common.share.protocol;

/**
 * What the share panel asks of the app (through ProtocolInterpreter): open the feedback screen to
 * report an error of the shared page.
 */
public interface ShareFuncStub {
    void openFeedBackActivity(int reportErrorTypeId, String reportErrorTitle);
}
