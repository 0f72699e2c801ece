package com.oblatia.ecobase.protocolshadow;

import com.oblatia.framework.summer.ProtocolShadow;

/** The push module's switches the shop reads and sets (switch 4 is the sign-in reminder). */
@ProtocolShadow("EcoPush")
public interface IEcoPushStub {
    boolean isOpenPermissionSwitch(int type);

    void setPermissionSwitchStatusAndPost(int type, boolean open);
}
