/*
 * Builds, for a given Context, an HTTP manager and a DefaultDAO given the app's package name. It
 * serves the HTTP business protocol either from a preset field or from that manager.
 */
package com.oblatia.app.common.imanager;

import android.content.Context;

import com.oblatia.app.common.http.CommonHttpManager;
import com.oblatia.framework.base.FrameworkManager;
import com.oblatia.framework.http.BaseHttpManager;
import com.oblatia.framework.util.AppInfoUtil;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.DefaultDAO;
import com.oblatia.sdk.common.http.HttpBizProtocol;

public class CommonManager extends FrameworkManager {
	protected CommonHttpManager httpManager;
	protected BaseDAO database;
	protected HttpBizProtocol httpBizProtocol;
	private Context context;

	public CommonManager(Context context) {
		this.context = context;
		httpManager = new CommonHttpManager(context);

		// The package name is read through AppInfoUtil.getPackageInfo on the same context passed
		// to the HTTP manager.
		database = new DefaultDAO(context,
				AppInfoUtil.getPackageInfo(context).packageName);
	}

	/**
	 * The fallback reads httpManager's protocol at call time, so each result reflects that
	 * protocol's state when called.
	 */
	@Override
	public HttpBizProtocol getHttpBizProtocol() {
		// Builds a new protocol object on every call, unless a subclass set httpBizProtocol.
		return httpBizProtocol != null ? httpBizProtocol : BaseHttpManager.createHttpBizProtocol(context, httpManager.getProtocol());
	}

}
