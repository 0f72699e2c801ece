/*
 * Holds one page's font-size pass counts and timings, and writes them as a single error-level log
 * line.
 */
package com.oblatia.framework.ui.fontsize.model;

import android.util.Log;

public class FontSizeReport {
	public String pageName;
	public int viewCount;
	public int collectedCount;
	public long costTime;
	public long refreshTime;

	public void logSummary() {
		Log.e("FontSizeResolver", pageName + "页面，共检测" + viewCount + "个View，共收集：" + collectedCount + "个View，耗时：" + costTime + "毫秒，刷新耗时：" + refreshTime + "毫秒");
	}
}
