/*
 * Holds Weibo tokens in memory, backed by the preference file that the base class opens. Fields
 * are loaded from preferences at construction, updateFromBundle overwrites them and saves, and
 * clear resets them and wipes the file. isTokenValid compares expiresAt multiplied by 1000 with
 * the current time in milliseconds.
 */
package com.oblatia.framework.share.sdk.sina;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.oblatia.framework.share.sdk.BaseSdkContext;
import com.oblatia.framework.share.sdk.utils.Logger;

public class SinaTokenStore extends BaseSdkContext {
	
	private static final String KEY_ACCESS_KEY = "access_key";
	private static final String KEY_ACCESS_SECRET = "access_secret";
	public static final String KEY_UID = "uid";
	public static final String KEY_EXPIRES_IN = "expires_in";
	public static final String KEY_ACCESS_TOKEN = "access_token";
	public static final String KEY_REFRESH_TOKEN = "refresh_token";
	private static final String KEY_IS_FOLLOW = "isfollow";// 是否已经关注过官方微博
	
	/**
	 * These initializers run after the BaseSdkContext constructor returns, so preferences must
	 * already be set by then.
	 */
	private String accessKey = preferences.getString(KEY_ACCESS_KEY, null);
	private String refreshToken = preferences.getString(KEY_REFRESH_TOKEN, null);
	private String accessSecret = preferences.getString(KEY_ACCESS_SECRET, null);
	private String accessToken = preferences.getString(KEY_ACCESS_TOKEN, null);
	private String uid = preferences.getString(KEY_UID, null);
	/**
	 * Stored under the expires_in key but compared as an absolute time; 0 means no expiry is
	 * known.
	 */
	private long expiresAt = preferences.getLong(KEY_EXPIRES_IN, 0);
	private boolean followed = preferences.getBoolean(KEY_IS_FOLLOW, false);
	
	public SinaTokenStore(Context context, String name) {
		super(context,name);
	}
	
	public void save() {
		preferences.edit().putString(KEY_ACCESS_KEY, accessKey)
		          .putString(KEY_ACCESS_SECRET, accessSecret)
		          .putString(KEY_ACCESS_TOKEN, accessToken)
		          .putString(KEY_REFRESH_TOKEN, refreshToken)
		          .putString(KEY_UID, uid)
		          .putLong(KEY_EXPIRES_IN, expiresAt)
		          .commit();
		Logger.i("save auth succeed");
	}
	
	public String getAccessToken() {
		return accessToken;
	}
	
	public long getExpiresAt() {
		return expiresAt;
	}
	
	public String getRefreshToken() {
		return refreshToken;
	}
	
	public String getUid() {
		Logger.d("xxxxxx  muid=" + uid);
		return uid;
	}
	
	public boolean hasAccessToken() {
		return !TextUtils.isEmpty(accessToken);
	}
	
	public boolean isTokenValid() {
		try {
			boolean hasToken = hasAccessToken();
			// With no expiry recorded, any non-empty token counts as valid. For example, an
			// expiresAt of 1,000,000 becomes 1,000,000,000 ms, and the token is valid only while
			// the clock reads less than that.
			if (expiresAt == 0) {
				return hasToken;
			}
			long now = System.currentTimeMillis();
			long beExpires = expiresAt * 1000 - now;
			boolean hasExpires = beExpires <= 0;
			// 在token不为空、且不过期的前提下，才返回有授权
			return hasToken && hasExpires == false;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public void setFollowed(boolean isFollow) {
		// Writes only the preference; followed keeps the value loaded at construction until a new
		// store is created.
		preferences.edit().putBoolean(KEY_IS_FOLLOW, isFollow).commit();
	}
	
	public boolean isFollowed() {
		return followed;
	}
	
	public void clear() {
		// The in-memory refreshToken and followed keep their values, while the preference file
		// loses every key.
		accessKey = null;
		accessSecret = null;
		accessToken = null;
		uid = null;
		expiresAt = 0;
		preferences.edit().clear().commit();
	}
	
	public SinaTokenStore updateFromBundle(Bundle bundle) {
		if (bundle != null) {
			// Keys absent from the bundle become null. A missing or non-numeric expiry leaves
			// expiresAt unchanged and is only logged.
			accessToken = bundle.getString(KEY_ACCESS_TOKEN);
			refreshToken = bundle.getString(KEY_REFRESH_TOKEN);
			uid = bundle.getString(KEY_UID);
			try {
				expiresAt = Long.parseLong(bundle.getString(KEY_EXPIRES_IN));
			} catch (Exception e) {
				e.printStackTrace();
			}
			save();
		}
		return this;
	}

}
