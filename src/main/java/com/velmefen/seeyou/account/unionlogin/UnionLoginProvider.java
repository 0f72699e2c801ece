/*
 * A contract for a source of a login bean: check, fetch, clear and start.
 */
package com.velmefen.seeyou.account.unionlogin;

import android.content.Context;

public interface UnionLoginProvider {

	public boolean hasLoginBean();

	public UnionLoginBean getLoginBean();

	public void clearCache(Context context);

	public boolean clearAll();

	public void start();
}
