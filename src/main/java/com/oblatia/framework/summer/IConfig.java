/*
 * Contract for remote config per module key: the module's JSON value and its on/off status, both
 * read with a Context.
 */
package com.oblatia.framework.summer;

import android.content.Context;

import org.json.JSONObject;

/**
 * Remote config contract, implemented by com.oblatia.framework.ui.configlist.ConfigProtocol.
 */
@ProtocolShadow("ConfigProtocolKey")
public interface IConfig {
    JSONObject getValue(Context context, String moduleKey);

    boolean getStatus(Context context, String moduleKey);
}
