package com.oblatia.framework.statistics.ga.sync;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.oblatia.framework.base.FrameworkController;
import com.oblatia.framework.statistics.StatisticsConfig;
import com.oblatia.framework.statistics.StatisticsManager;
import com.oblatia.framework.statistics.ga.GaSyncTask;
import com.oblatia.framework.statistics.ga.core.GaUploader;
import com.oblatia.framework.statistics.ga.core.GaConfigManager;
import com.oblatia.meetyoucostplugin.Cost;
import com.oblatia.sdk.core.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 控制定时Ga数据上传任务管理器
 */
public class GaSyncManager extends FrameworkController {

	private static final String TAG = "GaSyncManager";
	private static final int SYNC_INTERVAL_MS =  60 * 1000;
	/**
	 * Fallback period when the statistics config is missing or its syncInterval is not positive:
	 * 20 * 1000 = 20 000 ms, so the timer fires every 20 seconds.
	 */
	private static final long DEFAULT_PERIOD_MS = 20 * 1000;
	private Timer timer;
	private volatile boolean syncing;
	private GaSyncTask task;


	public GaSyncManager() {
		timer = new Timer();
		syncing = false;
	}

	private static GaSyncManager instance;

	public static GaSyncManager getInstance() {
		if (instance == null) {
			instance = new GaSyncManager();
		}
		return instance;
	}

	public void setTask(GaSyncTask task){
		this.task = task;
	}

	@Cost
	public void triggerSync(){
		// Read the field once into a local so a clearTask() from another thread between the null
		// check and execute() cannot leave a null to call.
		GaSyncTask task = this.task;
		if(task!=null) {
			task.execute();
		}
	}

	public void clearTask(){
		this.task = null;
	}


	/**
	 * 用于触发Ga数据上传，会自动判断Ga配置，如果允许上传则会立即触发、如果不允许会停止定时任务。
	 */
	public void runSyncIfEnabled(Context context) {
		try {
			// The config is checked before the syncing flag, so turning upload off stops the timer
			// even while an upload is in progress.
			if (!GaConfigManager.getInstance().getConfig().enableUpload) {
				stopScheduledSync();
				LogUtils.warn(TAG, "ga config enableUpload ==false，Stop Ga Sync");
				return;
			}
			// A call made while an upload is running returns at once instead of queuing a second
			// upload. The check and the set run under this object's lock, so they act as one step.
			synchronized (this) {
				if (syncing) {
					return;
				}
				syncing = true;
			}
			// On the main thread the upload moves to a new thread, which clears the flag when it
			// ends. Elsewhere, such as the timer thread, the upload runs inline without holding this
			// object's lock.
			if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							GaUploader.getInstance().upload();
						} finally {
							syncing = false;
						}
					}
				}).start();
			} else {
				try {
					GaUploader.getInstance().upload();
				} finally {
					syncing = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 用于触发周期上传任务
	 */
	public void startScheduledSync(final @NonNull Context context) {

		StatisticsConfig statisticsConfig = StatisticsManager.getInstance(context).getConfig();
		// For example, a syncInterval of 30000 gives a 30 s period, while 0 or a missing config
		// keeps 20 000 ms.
		long period = DEFAULT_PERIOD_MS;
		if (statisticsConfig!=null && statisticsConfig.syncInterval>0l){
			period = statisticsConfig.syncInterval;
		}
		// A delay of 0 runs the first sync at once. Timer threads are never the main thread, so
		// each run uploads inline.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				runSyncIfEnabled(context);
			}

		},0, period);

	}


	public void stopScheduledSync(){
		timer.cancel();
		timer = new Timer();
	}

}
