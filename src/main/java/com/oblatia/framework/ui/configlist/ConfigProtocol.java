/*
 * Exposes configuration lookups as one object registered under the "ConfigProtocolKey" protocol.
 * Backend module configuration and its validity flag come from ConfigHelper, while the typed
 * technical switches are read from the ConfigCenter singleton.
 */
package com.oblatia.framework.ui.configlist;

import android.content.Context;

import com.oblatia.framework.summer.Protocol;
import com.oblatia.framework.ui.config.ConfigCenter;

import org.json.JSONObject;

@Protocol("ConfigProtocolKey")
public class ConfigProtocol {
	//获取后端配置
	public JSONObject getValue(Context context, String moduleKey) { return ConfigHelper.Companion.getValidConfig(context, moduleKey); }
	//获取状态值
	public boolean getStatus(Context context, String moduleKey ) {return ConfigHelper.Companion.isValid(context, moduleKey); }

	/**
	 * 获取技术开关是int
	 */
	public int getAndroidDevConfigIntValue(Context ctx, String key){
		// Each typed getter asks the ConfigCenter singleton on every call and keeps no state here,
		// so it returns whatever the center holds at that moment.
		return ConfigCenter.getInstance().getAppTechInt(ctx, key);
	};
	/**
	 * 获取技术开关是String
	 */
	public String getAndroidDevConfigStringValue(Context ctx, String key){
		return ConfigCenter.getInstance().getAppTechString(ctx, key);
	};
	/**
	 * 获取技术开关是boolean
	 */
	public boolean getAndroidDevConfigBooleanValue(Context ctx, String key){
		return ConfigCenter.getInstance().getAppTechBoolean(ctx, key);
	};


}
