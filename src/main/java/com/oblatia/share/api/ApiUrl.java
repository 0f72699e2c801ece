/*
 * Endpoint configs created once in the static block on the forum and links hosts. Each constructor
 * also puts a host under HOST_KEY in HostConfig.hostMap if the key is absent, choosing the test or
 * production address from ConfigManager. The first instance therefore fixes that value, and later
 * instances leave it unchanged.
 */
package com.oblatia.share.api;

import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.http.api.BaseApiConfig;
import com.oblatia.framework.http.api.HostConfig;
import com.oblatia.framework.ui.headers.UiHostConfig;

public class ApiUrl extends BaseApiConfig {
	public static final String HOST_KEY = "HOST_KEY_PREGNANY_SERVER";
	public static ApiUrl forumRecommend; // 论坛推荐
	public static ApiUrl linksPage; // 跳转页

	public ApiUrl(String host, String url, int action) {
		super(host, url, action);
		if (!HostConfig.hostMap.containsKey(HOST_KEY)) {
			boolean isTest = ConfigManager.getInstance(AppContextHolder.getContext()).isTestEnvironment();
			if (isTest) {
				HostConfig.hostMap.put(HOST_KEY, "https://test-web.example");
			} else {
				HostConfig.hostMap.put(HOST_KEY, "https://web.example");
			}
		}
	}

	static {

		forumRecommend = new ApiUrl(UiHostConfig.getForumHost(), "/forum_recommend", 0);
		linksPage = new ApiUrl(UiHostConfig.getLinksHost(),"/links/index.html?url=",7);
	}
}
