/*
 * Describes a user account: a token, identity and profile fields, and a user id that can also be
 * set. It also offers queries over items of the account model type T, session clearing and a login
 * check.
 */
package com.oblatia.app.common.imanager;

import com.oblatia.app.common.model.AccountModel;

public abstract interface AccountInfo<T extends AccountModel> {

	public abstract String getToken();

	public abstract String getDisplayName();

	public abstract String getPhone();

	public abstract String getNickname();

	public abstract String getSignature();

	public abstract long getUserId();

	public abstract void setUserId(long uid);

	public abstract String getAvatar();

	public abstract int getLevel();

	public abstract int countOf(T data);

	/**
	 * 获取某个数据实例的index
	 *
	 * @param data
	 * @param index
	 * @return
	 */
	public abstract int indexOfItem(T data, int index);

	/**
	 * 获取当前数据实例
	 *
	 * @return
	 */
	public abstract T getCurrentItem();

	public abstract void clearSession();

	public abstract boolean isLogin();

}
