/*
 * Pairs a WebView statistics type with a key string, both in public mutable fields.
 */
package com.oblatia.framework.ui.event;

public class WebViewStatisticsEvent {
	public WebViewStatisticsType type;
	public String key;

	public WebViewStatisticsEvent(WebViewStatisticsType type, String key) {
		this.type = type;
		this.key = key;
	}
}
