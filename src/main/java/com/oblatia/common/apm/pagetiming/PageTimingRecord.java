/*
 * Holds one page's measured startup: event path, simple class name, start time and elapsed
 * milliseconds.
 */
package com.oblatia.common.apm.pagetiming;

/**
 * 页面启动耗时记录
 *
 */
public class PageTimingRecord {
        public String eventName;
	public String pageName;
	public long startTime;
	public long durationMs;
}
