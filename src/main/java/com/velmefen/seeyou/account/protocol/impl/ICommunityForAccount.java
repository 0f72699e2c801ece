package com.velmefen.seeyou.account.protocol.impl;

/**
 * What the account screens tell the community module; no module of this app implements it, so
 * calls through ProtocolInterpreter only log.
 */
public interface ICommunityForAccount {
    void notifyHospitalSet();
}
