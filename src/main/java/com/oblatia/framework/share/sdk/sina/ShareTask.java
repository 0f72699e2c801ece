/*
 * Posts the status text, alone or with image bytes, to the Weibo share endpoint from a
 * ThreadHelper background task. The outcome is then posted to the UI thread through ErrorCallback
 * or SuccessCallback. Text and the stored access token travel as form parameters. Image bytes go
 * through the client's upload call under the key "pic".
 */
package com.oblatia.framework.share.sdk.sina;

import android.content.Context;

import com.oblatia.framework.share.sdk.AuthListener;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.ShareSdkManager;
import com.oblatia.framework.share.sdk.ThreadHelper;
import com.oblatia.framework.share.sdk.utils.ContextHolder;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

class ShareTask extends ThreadHelper.Task {
	
	final SinaShareHandler handler;
	final ShareContent content;
	final AuthListener callback;

	ShareTask(SinaShareHandler handler, Context context, final ShareContent content, AuthListener callback) {
		super(context);
		this.handler = handler;
		this.content = content;
		this.callback = callback;
	}

    @Override
    protected Object doInBackground() {
    	SinaMessageBuilder builder = new SinaMessageBuilder(content);
    	// The bytes are compressed toward the builder's maximum image size. They are null when the
    	// content has no image, web-page thumbnail or video cover.
    	byte[] thumb = builder.getThumbData(builder.getMaxImageSize());// 缩略图
		builder.getImageObject();
		Map<String, String> params = new HashMap<String, String>();
		String status = builder.getTextContent();
		params.put("status", URLEncoder.encode(status));
		params.put("access_token", handler.tokenStore.getAccessToken());
		
		String response;
		if (builder.getImageObject() == null) {
			response = ShareSdkManager.getInstance(ContextHolder.getContext()).getHttpClient().post(null, params, "https://api.weibo.com/2/statuses/share.json", false);
		}else {
			Map<String, Object> newMap = new HashMap<String, Object>();
			if(thumb!=null){
				newMap.put("pic", thumb);
			}

			response = ShareSdkManager.getInstance(ContextHolder.getContext()).getHttpClient().upload(newMap, "https://api.weibo.com/2/statuses/share.json", params);
		}
		
		// A null response is the only failure signal here, so any non-null body, even an error
		// payload from the server, is reported as success.
		if (response == null) {
			ThreadHelper.runOnUiThread(new ErrorCallback(ShareTask.this));
		} else {
			ThreadHelper.runOnUiThread(new SuccessCallback(ShareTask.this));
		}
		return null;
    }
}
