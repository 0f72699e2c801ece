/*
 * Runs the app self-update flow. checkNewVersion posts an UpdateCheckTask to a background task,
 * and that task calls back into handleResult or clearAndHandleResult. handleResult checks off the
 * main thread whether a local file for the url already matches the server md5, then posts either
 * the update dialog (which downloads) or the install dialog to the main handler. A download is
 * tracked by a DownloadReceiver that feeds progress into the update dialog and verifies the md5 on
 * completion. The singleton shares bIsCancled, bIsDownloading, the two dialog fields and
 * preference keys holding the last download url and the time each dialog was last shown.
 */
package com.oblatia.framework.ui.appupdate;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.app.common.event.AppEventManager;
import com.oblatia.app.common.event.AppUpdateEvent;
import com.oblatia.app.common.util.AppCommonUtil;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.download.DownloadConfig;
import com.oblatia.framework.download.DownloadManager;
import com.oblatia.framework.download.DownloadReceiver;
import com.oblatia.framework.download.DownloadStatus;
import com.oblatia.framework.preferences.PreferenceUtils;
import com.oblatia.framework.statistics.StatisticsManager;
import com.oblatia.framework.ui.configlist.ConfigHelper;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;
import com.oblatia.framework.util.PathUtils;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.sdk.core.StringUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 版本更新控制器
 * 
 *
 */
public class AppUpdateController {
	/**
	 * Created lazily by getApi on first use.
	 */
	private AppUpdateRequester api;
	/**
	 * Set to false at the start of each check and to true when the user cancels the loading
	 * dialog; UpdateCheckTask reads it after the request returns, so a cancel during the request
	 * turns the result into a failure.
	 */
	boolean bIsCancled = false;
	private Handler mainHandler;
	/**
	 * Kept as a field so the download receiver can push progress and the install button into the
	 * dialog while it is showing.
	 */
	public UpdateDialog dialog;//升级对话框
	public InstallDialog dialog2;//安装对话框

	private static AppUpdateController instance;

	private static final String TAG = "AppUpdateController";
	/**
	 * Turns true only when the receiver gets a START or ING broadcast, not when handleDownload
	 * starts the download; it turns false on complete, on fail, or when starting throws.
	 */
	private boolean bIsDownloading = false;//防止重复下载，记录下载状态
	/**
	 * 清除历史下载过的文件
	 */
	final void clearHistoryFile() {
		// The stored url is blanked before the file is deleted, so the preference is cleared even
		// when the file no longer exists.
		try {
			String newDownloadApkUrl = PreferenceUtils.getString(KEY_NEW_DOWNLOAD_APK_URL,
					AppContextHolder.getContext());
			PreferenceUtils.putString(KEY_NEW_DOWNLOAD_APK_URL, "",
					AppContextHolder.getContext());
			// An empty stored url means no download was recorded, so there is no file path to
			// derive.
			if (!StringUtils.isEmpty(newDownloadApkUrl)) {
				File file = FileMd5Utils.getDownloadFile(
						AppContextHolder.getContext(), newDownloadApkUrl);
				if (file.exists()) {
					file.delete();
					LogUtils.d(TAG, "清除历史文件成功");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Lazily created single instance that holds all the shared state of the flow.
	 */
	public static AppUpdateController getInstance() {
		if (instance == null) {
			instance = new AppUpdateController();
		}
		return instance;
	}

	final Handler getMainHandler() {
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		return mainHandler;
	}
	/**
	 * 是否在下载中
	 * @return
	 */
	public boolean isDownloading(){
		return bIsDownloading;
	}

	/**
	 * 保存在preference中的最新下载apk链接的key
	 */
	private static final String KEY_NEW_DOWNLOAD_APK_URL = "newDownloadApkUrl";
	/**
	 * Records the url so that clearHistoryFile and hasHistoryFile know a downloaded file may exist
	 * for it.
	 */
	final void saveDownloadUrl(String url) {
		try {
			PreferenceUtils.putString(KEY_NEW_DOWNLOAD_APK_URL,url, AppContextHolder.getContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public AppUpdateRequester getApi() {
		if (api == null) {
			api = new AppUpdateRequester();
		}
		return api;
	}

	/**
	 * app检查更新
	 * @param activity
	 * @param params
	 * @param callback 检查回调
	 */
	public void checkNewVersion(final Activity activity,
			final UpdateRequestParams params, final ResultCallback callback) {
		try {
			LogUtils.d(TAG, "handleCheckNewVersion");
			// Without params, or without a network, the callback gets null right away on the
			// calling thread and no dialog logic runs.
			if (params == null) {
				LogUtils.w(TAG, "AppUpdateRequestParams为空，无需检查版本更新");
				if (callback != null) {
					callback.onResult(null);
				}
				return;
			}
			//无网络 无需进行相关网络请求，直接返回结果
			if (!NetworkUtil.isConnected(AppContextHolder.getContext())) {
				LogUtils.w(TAG, "当前无网络，无需检查版本更新");
				if (callback != null) {
					callback.onResult(null);
				}
				return;
			}
			// Reset before each request so that a cancel from an earlier check does not discard
			// this result.
			bIsCancled = false;
			if (params.showLoading&&activity!=null) {
				ErrorDialogUtil.showLoading(activity, "正在检查版本...",
						new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								bIsCancled = true;
								LogUtils.d(TAG, "用户取消了");
							}
						});
			}

			// The network request runs off the main thread under the "app-update" name;
			// UpdateCheckTask carries the flow on from here.
			TaskManager.getInstance().postRunnable("app-update",new UpdateCheckTask(this,params,activity,callback));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 下载apk并监听下载状态
	 * @param activity
	 * @param params
	 * @param info
	 */
	private void handleDownload(final Activity activity,final UpdateRequestParams params,final UpdateInfo info) {
		try {
			LogUtils.d(TAG, "=>handleDownload isDownloading:"+bIsDownloading);
			// Stops a second download from starting while broadcasts report one in progress.
			if(bIsDownloading){
				LogUtils.w(TAG, "当前正在下载，return");
				return;
			}
			final DownloadConfig downloadConfig = new DownloadConfig();
			downloadConfig.notify_title = "示例应用";
			downloadConfig.isForceReDownload = ConfigHelper.ConfigReader.isValid(AppContextHolder.getContext(), "disableForceReDownload");
			downloadConfig.isShowNotificationProgress = true;
			downloadConfig.isBrocastProgress = true;
			// Installation is not left to the download manager, because handleDownloadComplete
			// must check the md5 first.
			downloadConfig.installApkAfterDownload = false;
			downloadConfig.dirPath = PathUtils.getDownloadDir(AppContextHolder.getContext());
			downloadConfig.url = info.url;
			LogUtils.d(TAG, "=>handleDownload 开始下载 ");
			DownloadManager.getInstance().startDownload(AppContextHolder.getContext(), downloadConfig);
			LogUtils.d(TAG, "=>handleDownload 开始监听");
			// A new receiver is created for each download and calls destory() once it gets a
			// complete or fail status.
			new DownloadReceiver(AppContextHolder.getContext()) {
				@Override
				public void onReceive(DownloadStatus status, DownloadConfig config) {
					// Broadcasts for other downloads are ignored by comparing their url with the
					// url of this config.
					if(config==null||!config.url.equals(downloadConfig.url)){
						return;
					}
					LogUtils.d(TAG, "DownloadStatus:"+status.value()+" progress:"+config.progress);
					if(status == DownloadStatus.DOWNLOAD_COMPLETE ){
						LogUtils.d(TAG, "下载完成！");
						bIsDownloading = false;
						// The flag is reset on completion in every case, but the md5 check runs
						// only when the reported file exists.
						if(config.file!=null&&config.file.exists()){
							handleDownloadComplete(activity,config.file,params,info);
						}
						destory();
					}else if(status == DownloadStatus.DOWNLOAD_FAIL){
						LogUtils.w(TAG, "下载失败");
						bIsDownloading = false;
						destory();
						if(dialog != null&&dialog.isShowing()){
							dialog.dismiss();
						}
						ToastUtil.showToast(AppContextHolder.getContext(), "下载失败");
					}else if(status == DownloadStatus.DOWNLOAD_ING){
						LogUtils.w(TAG, "下载进度："+config.progress);
						bIsDownloading = true;
						// Progress reaches the dialog only while it is showing; otherwise it is
						// shown only in the notification.
						if(dialog!= null&&dialog.isShowing()){//更新进度
							dialog.setProgress(config.progress);
						}
					}else if(status == DownloadStatus.DOWNLOAD_START){
						LogUtils.w(TAG, "下载开始");
						bIsDownloading = true;
						if(dialog!= null&&dialog.isShowing()){
							dialog.startDownloading();
						}
					}
				}
			};
		} catch (Exception e) {
			e.printStackTrace();
			// If starting the download throws, the flag is cleared so that a later attempt is not
			// blocked.
			bIsDownloading = false;
		}
	}
	/**
	 * 文件下载完成
	 * 1、比对md5
	 * 2、md5比对成功，显示安装按钮或安装弹窗
	 * 3、md5比对失败，不做处理
	 * @param activity
	 * @param file
	 * @param params
	 * @param info
	 */
	private void handleDownloadComplete(final Activity activity,File file,final UpdateRequestParams params,final UpdateInfo info) {
		try {
			LogUtils.d(TAG, "==>handleDownloadComplete");
			// In the test environment the path check only logs whether the file is where
			// FileMd5Utils expects it for the url; it does not change the flow.
			if(ConfigManager.getInstance(AppContextHolder.getContext()).isTestEnvironment()){//测试环境下检测文件路径是否一致
				File file2 = FileMd5Utils.getDownloadFile(AppContextHolder.getContext(), info.url);
				if(file.getAbsolutePath().equalsIgnoreCase(file2.getAbsolutePath())){
					LogUtils.d(TAG, "测试环境：文件路径检测一致");
				}else{
					LogUtils.w(TAG, "测试环境：文件路径检测不一致，有bug!!!!!");
				}
			}

			if(!FileMd5Utils.isValidFile(file)){
				LogUtils.w(TAG, "下载的文件异常，return");
				return;
			}
			String md5 = FileMd5Utils.getFileMd5(file);
			LogUtils.d(TAG, "下载的文件md5为："+md5+"\n 服务端下发md5为："+info.md5);
			// On an empty or mismatched md5 nothing is shown; a later handleResult sees the same
			// mismatch and offers the update dialog again.
			if(StringUtils.isEmpty(md5)||!StringUtils.isEqual(md5, info.md5)){
				LogUtils.w(TAG, "下载的文件md5校验失败，return");
				return;
			}
			LogUtils.w(TAG, "下载的文件md5校验成功，显示安装弹窗");
			// If the update dialog is still open, it switches to its install button; otherwise a
			// separate install dialog is opened.
			if(dialog!= null&&dialog.isShowing()){
				dialog.showInstallButton();
			}else{
				showInstallDialog(activity,params,info);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 清除历史文件后，在主线程以空结果处理并回调
	 * @param activity
	 * @param params
	 * @param info
	 * @param callback
	 */
	final void clearAndHandleResult(final Activity activity,final UpdateRequestParams params,UpdateInfo info,final ResultCallback callback) {
		// Clears history on the calling worker thread, then on the main thread runs handleResult
		// with null so that the loading dialog is dismissed and the events are posted. The info
		// argument is not used.
		clearHistoryFile();
		getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				handleResult(activity,params,null);
				if(callback!=null){
					callback.onResult(null);
				}
			}
		});
	}
	/**
	 * 解析版本信息后，显示弹窗
	 * @param activity
	 * @param params
	 * @param info
	 */
	final void handleResult(final Activity activity,final UpdateRequestParams params,final UpdateInfo info) {
		try {
			LogUtils.d(TAG, "handleResult");
			// params is dereferenced without a null check; through checkNewVersion it is never
			// null, because that method returns early on null.
			if(info==null||StringUtils.isEmpty(info.url)){
				LogUtils.w(TAG, "AppUpdateModel 为空或者url为空，return");
				if(params.showLoading&&activity!=null){
					ErrorDialogUtil.dismissLoading(activity);
				}
				postInstallEvents(params);
				if(params.sendEvent){
					AppCommonUtil.getInstance().post(-8910,"");
				}
				return;
			}
			LogUtils.d(TAG, "handleResult :"+info.toString());
			// The same post happens in the no-update branch above, so sendEvent fires whether or
			// not an update exists.
			if(params.sendEvent){
				AppCommonUtil.getInstance().post(-8910,"");
			}
			// Unlike the no-url branch, this return posts no AppUpdateEvent.
			if(!params.showDialog){
				LogUtils.d(TAG, "isShowInstallOrUpdateDialog 不允许弹窗，return");
				if(params.showLoading&&activity!=null){
					ErrorDialogUtil.dismissLoading(activity);
				}
				return;
			}
			// Hashing the file runs on a worker task. A present file with a matching md5 leads to
			// the install dialog; a present file whose md5 does not match (for example a partial
			// download) or a missing file leads to the update dialog.
			TaskManager.getInstance().postRunnable("app-update-result",new Runnable() {
				@Override
				public void run() {
					File file = FileMd5Utils.getDownloadFile(AppContextHolder.getContext(), info.url);
					if(FileMd5Utils.isValidFile(file)){
						LogUtils.d(TAG, "该url存在本地文件，开始校验MD5,验证文件完整性");
						String md5 = FileMd5Utils.getFileMd5(file);
						LogUtils.d(TAG, "本地文件md5为："+md5+"\n 服务端下发md5为："+info.md5);
						if(StringUtils.isEmpty(md5)||!StringUtils.isEqual(md5, info.md5)){
							LogUtils.d(TAG, "Md5校验失败，可能下载不完全，或者文件不匹配，进行更新弹窗逻辑");
							dispatchUpdateDialog(activity,params,info);
						}else{
							LogUtils.d(TAG, "Md5校验成功，进行安装弹窗逻辑");
							dispatchInstallDialog(activity,params,info);
						}
					}else{
						LogUtils.d(TAG, "该url不存在本地文件，进行更新弹窗逻辑");
						dispatchUpdateDialog(activity,params,info);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Called on a worker thread, so every UI step is posted to the main handler; the loading
	 * dismissal is posted first and the handler runs posts in order.
	 */
	private void dispatchInstallDialog(final Activity activity,final UpdateRequestParams params,final UpdateInfo info){
		getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					if(params.showLoading&&activity!=null){
						ErrorDialogUtil.dismissLoading(activity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		// A forced update always shows the dialog and ignores the interval.
		if(info.isForceUpdate()){//强制升级
			LogUtils.d(TAG, "Md5校验成功，此次为强制安装，显示安装弹窗");
			getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					showInstallDialog(activity,params,info);
				}
			});
		}else{
			// The dialog is suppressed only when the interval since the last install dialog has
			// not elapsed and the check is automatic (or params is null). A manual check (isAuto
			// false) shows it even if it was just shown.
			if(!FileMd5Utils.isIntervalElapsed(AppContextHolder.getContext(), "no_forced_install_dialog_time", info.interval)&&(params==null||params.isAuto)){
				LogUtils.d(TAG, "Md5校验成功，此次为非强制安装，不满足弹窗间隔，不弹窗");
				getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						postInstallEvents(params);//没弹安装弹窗时发送该事件
					}
				});
			}else{
				LogUtils.d(TAG, "Md5校验成功，此次为非强制安装，满足弹窗间隔，显示安装弹窗");
				getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						showInstallDialog(activity,params,info);
					}
				});
			}
		}
	}
	private void showUpdateDialog(final Activity activity,final UpdateRequestParams params,final UpdateInfo info ){
		try {
			LogUtils.d(TAG, "==>showUpdateDialog");
			// public_type in statistics is 1 for a forced update and 2 otherwise.
			final int statisticsType = info.isForceUpdate()?1:2;
			try {
				// The old dialog is dismissed and replaced, so the field the receiver updates
				// always refers to the dialog now on screen.
				if(dialog != null){
					dialog.dismiss();
					dialog = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog = new UpdateDialog(activity, "发现"+info.version+"版本",info.content);
			// A forced update hides the close view, and touching outside is disabled below, so the
			// user cannot simply dismiss the dialog.
			if(info.isForceUpdate()&&dialog.getCloseView()!=null){
				dialog.getCloseView().setVisibility(View.GONE);
			}
			dialog.setUpdateListener(new UpdateDialog.UpdateDialogListener() {
				@Override
				public void onAction(int type) {
					// Type 0 starts the download; any other type installs the file for the url.
					// That is the button shown after showInstallButton.
					if(type==0){//立即更新
						AppEventManager.getInstance().track(AppContextHolder.getContext(), "fxxbdj", -323, "立即更新");
						handleDownload(activity,params,info);
						sendStatistics(statisticsType,2,"yygx_xz");
					}else{//安装
						FileMd5Utils.installApk(activity, info.url);
						sendStatistics(statisticsType,2,"yygx_az");
						dialog.dismiss();
					}
				}
				@Override
				public void onCancle() {
					AppEventManager.getInstance().track(AppContextHolder.getContext(), "fxxbdj", -323, "以后提醒我");
					sendStatistics(statisticsType,2,"yygx_qxxz");
				}
				@Override
				public void onClose() {
					AppEventManager.getInstance().track(AppContextHolder.getContext(), "fxxbdj", -323, "以后提醒我");
					sendStatistics(statisticsType,2,"yygx_qxxz");
				}
			});
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// This time is what dispatchUpdateDialog compares with info.interval.
			PreferenceUtils.putLong("no_forced_update_dialog_time",AppContextHolder.getContext(),Calendar.getInstance().getTimeInMillis());
			// Action 1 events are sent when the dialog is shown and action 2 events when the user
			// chooses.
			sendStatistics(statisticsType,1,"yygx_qxxz");
			if(params.notifyEvents){
				// Integer 1 on EventBus means a dialog was shown; postInstallEvents posts 0 when
				// none was.
				EventBus.getDefault().post(new Integer(1));//弹出弹窗
			}
			sendStatistics(statisticsType,1,"yygx_xz");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	private void dispatchUpdateDialog(final Activity activity,final UpdateRequestParams params,final UpdateInfo info){
		getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				try {
					if(params.showLoading&&activity!=null){
						ErrorDialogUtil.dismissLoading(activity);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		if(info.isForceUpdate()){//强制升级
			LogUtils.d(TAG, "此次为强制安装，显示升级弹窗");
			getMainHandler().post(new Runnable() {
				@Override
				public void run() {
					showUpdateDialog(activity,params,info);
				}
			});
		}else{
			// Uses its own timestamp key, so the update and install dialogs are throttled
			// independently of each other.
			if(!FileMd5Utils.isIntervalElapsed(AppContextHolder.getContext(), "no_forced_update_dialog_time", info.interval)&&(params==null||params.isAuto)){
				LogUtils.d(TAG, "Md5校验成功，此次为非强制安装，不满足弹窗间隔，不弹窗");
				getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						postInstallEvents(params);//没弹升级弹窗时发送该事件
					}
				});
			}else{
				LogUtils.d(TAG, "此次为非强制安装，满足弹窗间隔，显示升级弹窗");
				getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						showUpdateDialog(activity,params,info);
					}
				});
			}
		}
	}

	private void postInstallEvents(UpdateRequestParams params) {
		try {
			// A null params throws inside the try, and the exception is only printed.
			if(params.notifyEvents){
				EventBus.getDefault().post(new AppUpdateEvent());
				EventBus.getDefault().post(new Integer(0));//未弹出弹窗
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 显示安装弹窗
	 * 1、安装
	 * 2、取消
	 * @param activity
	 * @param params
	 * @param info
	 */
	private void showInstallDialog(final Activity activity,final UpdateRequestParams params,final UpdateInfo info ){
		try {
			LogUtils.d(TAG, "==>showInstallDialog");
			final int statisticsType = info.isForceUpdate()?1:2;
			try {
				if(dialog2 != null){
					dialog2.dismiss();
					dialog2 = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			dialog2 = new InstallDialog(activity, "新版本下载完成","立即安装");
			dialog2.setInstallListener(new InstallDialog.InstallDialogListener() {
				@Override
				public void onOk() {
					FileMd5Utils.installApk(activity, info.url);
					sendStatistics(statisticsType,2,"yygx_az");
				}
				@Override
				public void onCancle() {
					AppEventManager.getInstance().track(AppContextHolder.getContext(), "fxxbdj", -323, "以后提醒我");
					sendStatistics(statisticsType,2,"yygx_qxaz");
				}
				@Override
				public void onClose() {
					AppEventManager.getInstance().track(AppContextHolder.getContext(), "fxxbdj", -323, "以后提醒我");
					sendStatistics(statisticsType,2,"yygx_qxaz");
				}
			});
			// Written before showing, for the interval check in dispatchInstallDialog.
			PreferenceUtils.putLong("no_forced_install_dialog_time",AppContextHolder.getContext(),Calendar.getInstance().getTimeInMillis());
			dialog2.show();
			if(params.notifyEvents){
				EventBus.getDefault().post(new Integer(1));//弹出弹窗
			}
			sendStatistics(statisticsType,1,"yygx_az");
			sendStatistics(statisticsType,1,"yygx_qxaz");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True whenever a url is stored, without checking whether the file exists; also false if
	 * reading the preference throws.
	 */
	public boolean hasHistoryFile(){
		try {
			boolean isEmpty = StringUtils.isEmpty(PreferenceUtils.getString(KEY_NEW_DOWNLOAD_APK_URL, AppContextHolder.getContext()));
			if(isEmpty){
				return false;
			}else{
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Each value is sent as a string in a map posted to the "/event" path.
	 */
	private void sendStatistics(int type,int action,String event){
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("public_type", type+"");
		param.put("action",action+"");
		param.put("event",event);
		StatisticsManager.getInstance(AppContextHolder.getContext()).sendEvent("/event", param);
	}
}
