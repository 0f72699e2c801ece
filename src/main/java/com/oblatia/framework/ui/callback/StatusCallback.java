package com.oblatia.framework.ui.callback;

public interface StatusCallback {

	/**
	 * onStatus
	 * @param status  操作后的状态
	 * @param result  操作后回传的执行码
	 * @param message 操作后回传的说明内容
	 */
    public void onStatus(boolean status, int result, String message);
}
