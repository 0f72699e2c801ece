/*
 * Gives share controllers a common base that needs no login and opens no editor: requiresLogin
 * returns false and openEditor returns null.
 */
package com.oblatia.framework.share.controller;

import android.app.Activity;

import com.oblatia.framework.common.CommonCallback;
import com.oblatia.framework.share.data.BaseShareInfo;

public abstract class BaseShareController extends ShareController {
	public BaseShareController(Activity activity, BaseShareInfo info) {
		super(activity, info);
	}

	@Override
	protected boolean requiresLogin() {
		return false;
	}

	@Override
	protected CommonCallback<String> openEditor() {
		return null;
	}

}
