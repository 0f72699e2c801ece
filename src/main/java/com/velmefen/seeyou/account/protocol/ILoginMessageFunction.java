package com.velmefen.seeyou.account.protocol;

import android.content.Context;

/**
 * Message (push) functions the login asks for; no module of this app implements it, so calls
 * through ProtocolInterpreter only log.
 */
public interface ILoginMessageFunction {
    void unsetAlias(Context context, String alias, String type);
}
