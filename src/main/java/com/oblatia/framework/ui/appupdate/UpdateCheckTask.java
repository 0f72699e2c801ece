/*
 * Runs the update request on a background thread and chooses the next step: on failure,
 * cancellation or nothing to show it calls clearAndHandleResult; otherwise it posts a runnable to
 * the main handler that calls handleResult and then the callback. Manual checks save the returned
 * url; automatic checks honour a type of 1 as no reminder.
 */
package com.oblatia.framework.ui.appupdate;

import android.app.Activity;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

class UpdateCheckTask implements Runnable{
	AppUpdateController controller;
	UpdateRequestParams params;
	Activity activity;
	ResultCallback callback;

	public UpdateCheckTask(AppUpdateController controller,
			UpdateRequestParams params, Activity activity,
			ResultCallback callback) {
		super();
		this.controller = controller;
		this.params = params;
		this.activity = activity;
		this.callback = callback;
	}

	@Override
	public void run() {
		// 接口请求
		HttpResult result = controller.getApi().requestUpdate(params.isAuto);
		//请求不成功或用户已取消
		if (result == null || !result.isSuccess() || controller.bIsCancled) {
			LogUtils.d("AppUpdateController", "请求接口失败 isCancled:"
					+ controller.bIsCancled);
			controller.clearAndHandleResult(activity, params, null, callback);
			return;
		}
		LogUtils.d("AppUpdateController", "请求接口成功");
		final UpdateInfo info = new UpdateInfo(result.getBody());
		//手动检测，不清除历史文件
		if (params != null && !params.isAuto) {
			LogUtils.d("AppUpdateController", "此次为手动检查");
			//如果是手动检测，只有返回的url不为空才保存链接并处理结果
			if (!StringUtils.isEmpty(info.url)) {
				LogUtils.d("AppUpdateController", "保存下载apk链接："
						+ info.url);
				controller.saveDownloadUrl(info.url);
				controller.getMainHandler().post(
						new ApkReadyRunnable(this, info));
			} else {
				LogUtils.w("AppUpdateController", "apk链接为空："
						+ info.url);
				controller.clearAndHandleResult(activity, params, null, callback);
			}
		} else {//AppUpdateRequestParams是系统自动检测
			// 不提醒管理
			if (info.type == 1) {
				LogUtils.d(
						"AppUpdateController",
						"返回type==1 不提醒，尝试删除历史文件");
				controller.clearAndHandleResult(activity, params, null, callback);
			} else {
				//为空说明没有版本更新
				if(StringUtils.isEmpty(info.url)){
					LogUtils.d("AppUpdateController", "返回链接为空，说明没版本更新,尝试清除历史文件");
					// The history is cleared but the result is still posted, and handleResult
					// treats the empty url as no update.
					controller.clearHistoryFile();
				}else{
					LogUtils.d("AppUpdateController", "返回apk链接："
							+ info.url);
				}
				controller.getMainHandler().post(new ApiResultRunnable(this,info));
			}
		}
	}
	/**
	 * Behaves the same as ApkReadyRunnable; it runs on the main thread, so the callback follows
	 * the dialog dispatch.
	 */
	class ApiResultRunnable implements Runnable{
		UpdateCheckTask task;
		UpdateInfo info;
		public ApiResultRunnable(UpdateCheckTask task,UpdateInfo info) {
			this.task  = task;
			this.info = info;
		}
		@Override
		public void run() {
			task.controller.handleResult(task.activity, task.params, info);
			if (task.callback != null) {
				task.callback.onResult(info);
			}
		}
	}
	class ApkReadyRunnable implements Runnable{
		UpdateCheckTask task;
		UpdateInfo info;
		public ApkReadyRunnable(UpdateCheckTask task,UpdateInfo info) {
			this.task  = task;
			this.info = info;
		}
		@Override
		public void run() {
			task.controller.handleResult(task.activity, task.params,info);
			if (task.callback != null) {
				task.callback.onResult(info);
			}
		}
	}
}
