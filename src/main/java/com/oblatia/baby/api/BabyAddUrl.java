/*
 * Defines one shared static endpoint config that pairs the baby host with the /baby/add path and
 * action 1.
 */
package com.oblatia.baby.api;

import com.oblatia.framework.http.api.BaseApiConfig;
import com.oblatia.framework.ui.headers.UiHostConfig;

public class BabyAddUrl extends BaseApiConfig {
	public BabyAddUrl(String host, String url, int action) {
		super(host, url, action);
	}

	public static BabyAddUrl babyAdd = new BabyAddUrl(UiHostConfig.getBabyHost(), "/baby/add", 1);
}
