/*
 * Holds process-wide static settings for cost measurement: init stores the debug flag and context,
 * the setters store the result and timed callbacks, and the records list and recording flag are
 * static state that any code in the process can read or change. Nothing here calls the callbacks.
 */
package com.oblatia.meetyoucost;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CostConfig {
	public static boolean debugMode = false;
	public static Context context;
	public static List<String> records = new ArrayList<String>();
	public static boolean recording = false;

	public static ResultCallback resultCallback;
	public static TimedCallback timedCallback;

	/**
	 * Returns the shared list itself, not a copy, so changes by a caller change records.
	 */
	public static List<String> getRecords() {
		return records;
	}

	public interface ResultCallback {
		public void onResult(String tag, String unit, String result);
	}

	public interface TimedCallback {
		public void onTimedResult(String tag, String unit, long result);
	}

	public static void stopRecording(boolean stop) {
		recording = false;
	}

	public static void init(Context context, boolean debug) {
		CostConfig.debugMode = debug;
		CostConfig.context = context;
	}

	public static void setResultCallback(ResultCallback resultCallback) {
		CostConfig.resultCallback = resultCallback;
	}

	public static void setTimedCallback(TimedCallback timedCallback) {
		CostConfig.timedCallback = timedCallback;
	}
}
