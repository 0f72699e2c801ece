/*
 * Measures app cold start and per-page startup time and reports them as ApmBean events. The
 * constructor registers an ActivityLifecycleTracker, which calls reportColdStart once and
 * trackPageStart for created activities. trackPageStart queues a one-shot IdleHandler on the
 * current thread's message queue. When that queue goes idle, the time since creation is logged,
 * sent on the "opt" task and stored in pageTimings for getPageTiming. Both maps are keyed by the
 * activity hash code as a string and are cleared for an activity when it is destroyed.
 */
package com.oblatia.common.apm.pagetiming;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;

import com.oblatia.common.apm.ApmManager;
import com.oblatia.common.new_apm.db.ApmBean;
import com.oblatia.framework.app.UserManager;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.tracker.PageTracker;
import com.oblatia.usopp.data.TimerData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 页面启动时间追踪记录
 *
 */
public class PageStartupTracker {

	/**
	 * Set to false by the lifecycle tracker on the first created activity, so the cold-start path
	 * runs once.
	 */
	boolean firstActivity = true;
	/**
	 * Maps an activity key to the IdleHandler queued for it, kept so onActivityDestroyed can
	 * unregister it.
	 */
	Map<Object, Object> pendingIdleHandlers = Collections
			.synchronizedMap(new HashMap<Object, Object>());
	/**
	 * Maps an activity key to its PageTimingRecord, filled when the idle handler runs.
	 */
	Map<Object, Object> pageTimings = Collections
			.synchronizedMap(new HashMap<Object, Object>());
	ActivityFilter activityFilter;
	private List<String> whitelist = Collections
			.synchronizedList(new ArrayList<String>());
	/**
	 * Starts true and is overwritten from ApmConfig after the first activity; idle handlers read
	 * it when they run, not when they are queued.
	 */
	boolean enabled = true;

	public PageStartupTracker(Application application) {
		if (application != null) {
			// Elapsed-realtime base for the cold start, so the cold start is measured from the
			// construction of this tracker.
			long appStartTime = SystemClock.elapsedRealtime();
			application
					.registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(
							this, appStartTime));
		}
	}

	final void reportColdStart(long beginTime, long finishTime) {
		long coldStartPrepareTime = finishTime - beginTime;
		try {
			// The comparison is strictly greater: 6000 ms is reported and 6001 is dropped.
			// Example: built at 1000 with the first activity at 3500 gives a prepare of 2500.
			if (coldStartPrepareTime > 6000) {
				LogUtils.verbose("ApmTag", "冷启动时间超过6秒，非正常启动，不计算在内");
				return;
			}
			LogUtils.verbose("ApmTag", "冷启动时间： " + coldStartPrepareTime);
			ApmBean event = new ApmBean();
			event.path = "apm_appstart";
			JSONObject properties = new JSONObject();
			properties.put("prepare", "" + coldStartPrepareTime);
			// Per-method timings from PageTracker go into symbols as method name to cost, skipping
			// entries missing either value; symbols is then stored as a JSON string inside
			// properties.
			List<TimerData> list = PageTracker.getTimerDataList(false);
			JSONObject symbols = new JSONObject();
			properties.put("phone", "" + DeviceUtils2.getPhoneModel());
			properties.put("os", "" + DeviceUtils2.getOsVersion());
			properties.put("user_id", UserManager.getInstance().getUserId());
			symbols.put("extra", "");
			if (list != null && list.size() > 0) {
				for (final TimerData item : list) {
					if (item.getMethod() != null && item.getCost() != null) {
						symbols.put(item.getMethod(), "" + item.getCost());
					}
				}

			}
			properties.put("symbols", symbols.toString());

			event.attributes = properties.toString();
			ApmManager.getInstance().onEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The handler goes on the calling thread's queue via Looper.myQueue(); on a thread without a
	 * Looper the call fails and the exception is caught.
	 */
	final void trackPageStart(final Activity activity, final long startTime) {
		try {
			// Matches the full class name, while the reported page name below is the simple name.
			if (isWhitelisted(activity)) {
				LogUtils.verbose("ApmTag", "白名单，不统计");
				return;
			}
			final String key = "" + activity.hashCode();
			final String pageName = activity.getClass().getSimpleName();
			MessageQueue.IdleHandler handler = new MessageQueue.IdleHandler() {

				@Override
				public boolean queueIdle() {
					try {
						// Every path returns false, so the queue runs this handler once and then
						// drops it.
						if (!enabled) { // Apm 未开启，忽略
							return false;
						}
						final long elapsed = SystemClock.elapsedRealtime()
								- startTime;
						LogUtils.verbose("ApmTag", "页面启动时间为：" + elapsed
								+ " 页面名称为：" + pageName);
						// Example: created at 10000 and idle at 10800 gives 800, which is
						// reported; 5000 or more is discarded.
						if (elapsed >= 5000) { // 5秒以上，为异常数据
							LogUtils.verbose("ApmTag", "大于5秒，过滤");
							return false;
						}
						final ApmBean event = new ApmBean();
						event.path = "apm_page";
						// Properties are built and the event is sent on the opt task rather than
						// on this thread, using the captured elapsed and pageName.
						TaskManager.getInstance().postRunnable("opt", new Runnable() {

							@Override
							public void run() {
								try {
									JSONObject properties = new JSONObject();
									properties.put("phone", ""
											+ DeviceUtils2.getPhoneModel());
									properties.put("os", ""
											+ DeviceUtils2.getOsVersion());
									properties.put("show", "" + elapsed);
									properties.put("page", pageName);
									properties.put("user_id", UserManager.getInstance()
											.getUserId());
									event.attributes = properties.toString();

									ApmManager.getInstance().onEvent(event);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});

						// The record is stored right away, whether or not the posted event has
						// been sent yet.
						PageTimingRecord pageTiming = new PageTimingRecord();
						pageTiming.eventName = event.path;
						pageTiming.pageName = pageName;
						pageTiming.startTime = startTime;
						pageTiming.durationMs = elapsed;
						pageTimings.put(key, pageTiming);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return false;
				}
			};
			// Only the first handler per key is kept for removal; a repeat call for the same
			// activity still queues its new handler.
			if (!pendingIdleHandlers.containsKey(key)) {
				pendingIdleHandlers.put(key, handler);
			}
			Looper.myQueue().addIdleHandler(handler);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean isWhitelisted(Activity activity) {
		try {
			String activityName = activity.getClass().getName();
			if (whitelist.contains(activityName)) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * add the full activity class name to whitelist. Pages in the whitelist
	 * won't be tracked.
	 */
	public void addWhitelist(String activityClassName) {
		try {
			if (activityClassName == null) {
				return;
			}
			if (!whitelist.contains(activityClassName)) {
				whitelist.add(activityClassName);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * get the page's timing record; a record is available once the queueIdle
	 * callback has run and until the activity is destroyed.
	 */
	public PageTimingRecord getPageTiming(Activity activity) {
		if (activity == null) {
			return null;
		}
		try {
			String key = "" + activity.hashCode();
			PageTimingRecord pageTiming = (PageTimingRecord) pageTimings
					.get(key);
			return pageTiming;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void removePageTiming(Activity activity) {
		try {
			String key = "" + activity.hashCode();
			pageTimings.remove(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setActivityFilter(ActivityFilter filter) {
		activityFilter = filter;
	}

	/**
	 * Called once with the first created activity; the lifecycle tracker ignores the boolean it
	 * returns.
	 */
	public interface ActivityFilter {
		/**
		 * called with the first activity that is created
		 */
		public boolean accept(Activity activity);
	}
}
