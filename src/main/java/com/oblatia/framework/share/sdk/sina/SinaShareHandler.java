/*
 * Connects the share framework to the Weibo SDK. onCreate loads the app key and token store,
 * installs the drain callback and starts asynchronous SDK registration. Authorization requests
 * made before registration finishes wait in pendingCallbacks and are replayed when the SDK reports
 * its result. Sharing either authorizes and posts over HTTP through ShareTask, when API sharing is
 * enabled and client sharing is not forced, or hands a message to the installed Weibo client,
 * whose result arrives in onActivityResult. Tokens from authorization or refresh are written into
 * SinaTokenStore, which isAuthorized, getUserInfo and ShareTask read.
 */
package com.oblatia.framework.share.sdk.sina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.share.R;
import com.oblatia.framework.share.sdk.AuthListener;
import com.oblatia.framework.share.sdk.ListenerProxy;
import com.oblatia.framework.share.sdk.PlatformConfig;
import com.oblatia.framework.share.sdk.PlatformHandler;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.ShareListener;
import com.oblatia.framework.share.sdk.ShareSdkConfig;
import com.oblatia.framework.share.sdk.ShareSdkManager;
import com.oblatia.framework.share.sdk.ThreadHelper;
import com.oblatia.framework.share.sdk.utils.ContextHolder;
import com.oblatia.framework.share.sdk.utils.ShareUtils;
import com.oblatia.sdk.core.LogUtils;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AccessTokenHelper;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.common.UiError;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.SdkListener;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.sina.weibo.sdk.share.WbShareCallback;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SinaShareHandler extends PlatformHandler {

	private final static String TAG = "QuavolixSinaHandler";
	/**
	 * Comma-separated OAuth scope list handed to AuthInfo when the SDK is registered.
	 */
	private static final String SCOPE =
			// 邮箱
			"email,"
					// 私信读取
					+ "direct_messages_read,"
					// 私信写
					+ "direct_messages_write,"
					// 获取分组信息列表
					+ "friendships_groups_read,"
					// 修改分组
					+ "friendships_groups_write,"
					// 关注人的微博
					+ "statuses_to_me_read,"
					// 关注官方微博
					+ "follow_app_official_microblog," + "invitation_write";
	/**
	 * These bundle keys share their names with SinaTokenStore's keys, because updateFromBundle
	 * reads the bundle that bundleFromToken builds with them.
	 */
	protected final static String UID_KEY = "uid";
	protected final static String USER_NAME_KEY = "userName";
	/** access_token别名 */
	protected final static String ACCESS_TOKEN_KEY = "access_token";
	/** 过期时间key的别名 */
	protected final static String EXPIRES_IN_KEY = "expires_in";
	protected final static String REFRESH_TOKEN_KEY = "refresh_token";

	/**
	 * Wrapped listener of the most recent share. onActivityResult hands it to the SDK's result
	 * handling, and release clears it.
	 */
	private AuthListener shareCallback;

	private IWBAPI weiboApi;

	private String appKey = "";

	/**
	 * Created in onCreate. It is package-visible so ShareTask can read the access token.
	 */
	SinaTokenStore tokenStore;
	//----------------------------------------
	private List<ResultCallback> pendingCallbacks = Collections.synchronizedList(new ArrayList<ResultCallback>());
    /**
     * Set once in onCreate to drain pendingCallbacks, and invoked from the SDK init listener with
     * the registration result.
     */
    private ResultCallback authCallback;
    /**
     * sdkInitialized marks that registration has finished either way, and sdkInitSucceeded tells
     * which way.
     */
    private boolean sdkInitialized = false;
    private boolean sdkInitSucceeded = false;

	@Override
	public int getRequestCode() {
		return 32973;
	}
	//----------------------------------------
	private void addPendingCallback(ResultCallback callback) {
        if (callback != null) {
            pendingCallbacks.add(callback);
        }
    }

    /**
     * Starts SDK authorization only while the tracked activity exists and is not finishing;
     * otherwise it reports an error at once. On success the token bundle is stored before the
     * listener fires, so listeners already see the new token.
     */
    private void doAuthorize(final Activity activity,final ShareListener listener) {
        final ShareListener wrapped = ListenerProxy.wrap(ShareListener.class, listener);
        if (weiboApi != null && weakActivity != null && weakActivity.get() != null && !weakActivity.get().isFinishing()) {
            weiboApi.authorize(activity, new WbAuthListener() {

                @Override
                public void onComplete(Oauth2AccessToken token) {
                    LogUtils.d(TAG, "微博授权成功");
                    // For a null token bundleFromToken returns null and updateFromBundle leaves
                    // the store unchanged, but the listener still receives onComplete.
                    Bundle bundle = bundleFromToken(token);
                    tokenStore.updateFromBundle(bundle);
                    wrapped.onComplete(SHARE_MEDIA.SINA, 0, ShareUtils.bundleToMap(bundle));

                }

				@Override
				public void onError(UiError error) {
					LogUtils.d(TAG, "微博授权错误");
					String errorMsg = "unknown";
					if (error != null)
					{
						errorMsg = error.errorCode + ":" + error.errorMessage;
					}
					wrapped.onError(SHARE_MEDIA.SINA, 0, new Throwable(errorMsg));
				}

				@Override
				public void onCancel() {
					LogUtils.d(TAG, "微博授权取消");
					wrapped.onCancel(SHARE_MEDIA.SINA, 0);
					
				}
            });
            return;
        }
        wrapped.onError(SHARE_MEDIA.SINA, 0, new Throwable(FrameworkApplication.getApplication().getString(R.string.share_QuavolixSinaHandler_string_1)));
    }
	
    private void releaseApi(){
        weiboApi = null;
    }

    /**
     * API sharing authorizes on every call and then posts through ShareTask. Otherwise a currently
     * valid token goes straight to the Weibo client, and a missing or expired token triggers
     * authorization first.
     */
    private void shareAfterAuth(final Activity activity, final ShareContent content, final AuthListener callback) {
        if(com.oblatia.framework.share.sdk.ShareSdkConfig.apiShareEnabled&&!ShareSdkConfig.forceClientShare){
        	ensureInitAndAuthorize(activity, new ShareListener() {

                @Override
                public void onComplete(SHARE_MEDIA platform, int eventCode,
                                             Map<String, String> data) {
					executeShare(content, callback);
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int eventCode) {
                    callback.onCancel(platform);
                }

                @Override
                public void onError(SHARE_MEDIA platform, int eventCode,
                                               Throwable t) {
                    callback.onError(platform, t);
                }
            });
        }else if (isAuthorized()){
            shareMessage(activity, content, callback);
        } else {
            ensureInitAndAuthorize(activity,new ShareListener() {

                @Override
                public void onComplete(SHARE_MEDIA platform, int eventCode,
                                             Map<String, String> data) {
                    shareMessage(activity,content,callback);
                }

                @Override
                public void onCancel(SHARE_MEDIA platform, int eventCode) {
                    callback.onCancel(platform);
                }

                @Override
                public void onError(SHARE_MEDIA platform, int eventCode,
                                               Throwable t) {
                    callback.onError(platform, t);
                }
            });
        }
    }
    
    /**
     * Registration is asynchronous. Both listener methods set sdkInitialized, so queued waiters
     * are released on failure as well as success. Nothing happens when weiboApi already exists.
     */
    private void initWeiboApi(){
		if (weiboApi == null)
		{
			AuthInfo authInfo = new AuthInfo(AppContextHolder.getContext(),
					appKey, ShareSdkConfig.redirectUrl,
					SCOPE);
			// 初始化api
			weiboApi = WBAPIFactory.createWBAPI(AppContextHolder.getContext());
			weiboApi.registerApp(AppContextHolder.getContext(), authInfo, new SdkListener() {
				@Override
				public void onInitSuccess()
				{
					LogUtils.i(TAG, "微博SDK 初始化成功");
					sdkInitialized = true;
					sdkInitSucceeded = true;
					if(authCallback != null)
					{
						authCallback.onResult(true);
					}
				}

				@Override
				public void onInitFailure(Exception e)
				{
					LogUtils.d(TAG, "微博SDK 初始化失败");
					sdkInitialized = true;
					sdkInitSucceeded = false;
					if(authCallback != null)
					{
						authCallback.onResult(false);
					}
				}
			});
		}
    }
    
    /**
     * Returns null for a null token or when reading it throws. The expiry is written as a decimal
     * string because updateFromBundle parses it with Long.parseLong.
     */
    private Bundle bundleFromToken(Oauth2AccessToken token) {
        Bundle bundle = null;
        if (token != null) {
            try {
                Bundle tokenBundle = new Bundle();
                tokenBundle.putString(UID_KEY, token.getUid());
                tokenBundle.putString(ACCESS_TOKEN_KEY,
                        token.getAccessToken());
                tokenBundle.putString(EXPIRES_IN_KEY, token.getExpiresTime()+"");
                tokenBundle.putString(REFRESH_TOKEN_KEY, token.getRefreshToken());
                bundle = tokenBundle;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bundle;
    }

    //刷新授权头
    private void refreshToken() {
        // Runs only when a refresh token is stored. The result is not awaited: after 3000 ms
        // whatever token the SDK has persisted is read back and copied into tokenStore.
        if (tokenStore != null && !TextUtils.isEmpty(tokenStore.getRefreshToken())) {
            LogUtils.d(TAG, "刷新授权头");
            AccessTokenHelper.refreshAccessToken(appContext, appKey);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        LogUtils.d(TAG, "3秒后，重置授权头到最新的结果");
                        Bundle bundle = bundleFromToken(AccessTokenHelper.readAccessToken(appContext));
                        tokenStore.updateFromBundle(bundle);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 3000);
        }
    }
    
	private void executeShare(ShareContent content, AuthListener callback) {
		// A null context is passed, and the task resolves its HTTP client through ContextHolder
		// instead.
		new ShareTask(this, null, content, callback).execute();
	}
	
	private void setInitCallback(ResultCallback callback) {
        this.authCallback = callback;
    }

	/**
	 * The list is copied and cleared under its lock and the callbacks are run outside it. A
	 * callback that adds a new waiter therefore does not modify the list being iterated, and that
	 * waiter is not run in this pass.
	 */
	private void drainPendingCallbacks(boolean result) {
		List<ResultCallback> callbacks;
		synchronized (pendingCallbacks) {
			callbacks = new ArrayList<ResultCallback>(pendingCallbacks);
			pendingCallbacks.clear();
		}
		for (ResultCallback callback : callbacks) {
			callback.onResult(result);
		}
	}

    private void shareMessage(Activity activity, ShareContent shareContent,
			AuthListener callback){
        // Needs the SDK and a live tracked activity. The share result arrives later through
        // doResultIntent in onActivityResult, and callback is used here only for the immediate
        // error.
        if (weiboApi != null && weakActivity.get() != null && !weakActivity.get().isFinishing()) {
        	WeiboMultiMessage weibo_message = new SinaMessageBuilder(shareContent).buildMessage();
            weiboApi.shareMessage(activity, weibo_message, false);
            return ;
        }
        callback.onError(SHARE_MEDIA.SINA, new Throwable(FrameworkApplication.getApplication().getString(R.string.share_QuavolixSinaHandler_string_1)));
    }
    
    public void ensureInitAndAuthorize(final Activity activity, final ShareListener listener) {
        // Before registration finishes, the request is queued and replayed by
        // drainPendingCallbacks. After a failed registration only a log entry is made, and the
        // listener gets no call.
        if (sdkInitialized) {
			LogUtils.i(TAG, "sdk已初始化完毕");
			if (sdkInitSucceeded) {
                doAuthorize(activity, listener);
            } else {
				LogUtils.d(TAG, "sdk未初始化失败0");
            }
        }
        else {
			LogUtils.d(TAG, "sdk未初始化完毕，进行等待");
            addPendingCallback(new ResultCallback() {
                @Override
                public void onResult(Object result) {
                    if ((boolean) result == true) {
						LogUtils.d(TAG, "等待后，sdk初始化成功");
						doAuthorize(activity, listener);
                    } else {
						LogUtils.d(TAG, "sdk未初始化失败1");
                    }
                }
            });
			LogUtils.d(TAG, "sdk未初始化完毕，进行等待");
        }
    }

	//----------------------------------------
	@Override
	public void onCreate(Context context, PlatformConfig.AppKeyConfig config) {
		super.onCreate(context, config);

		// The application context outlives any activity; refreshToken and isAuthorized read SDK
		// tokens through it.
		appContext = context.getApplicationContext();
		// config must be a SinaConfig here, or the cast throws ClassCastException.
		appKey = ((PlatformConfig.SinaConfig) config).appKey;

		// The preference file name is "quavolix" + SINA; changing it orphans the saved tokens.
		tokenStore = new SinaTokenStore(context, "quavolix" + SHARE_MEDIA.SINA.toString());

		// The drain callback is set before initWeiboApi, so a registration result reported right
		// away still finds it.
		setInitCallback(new ResultCallback() {
			@Override
			public void onResult(Object result) {
				drainPendingCallbacks((Boolean) result);
			}
		});
		initWeiboApi();

	}

	@Override
	public void handleIntent(Intent intent) {
		super.handleIntent(intent);
	}

	@Override
	@Deprecated
	public boolean share(final ShareContent shareContent,
                                        AuthListener callback) {
        // Always returns false, and the outcome goes to callback. The top tracked activity hosts
        // the share.
        shareCallback = ListenerProxy.wrap(AuthListener.class, callback);
        shareAfterAuth(ActivityStackManager.getInstance().getActivityTracker().getTopActivity(), shareContent, shareCallback);
        return false;
    }

	public boolean shareWithInstallCheck(Activity activity, ShareContent shareContent, AuthListener callback) {
		shareCallback = ListenerProxy.wrap(AuthListener.class, callback);
		// isInstalled is false while weiboApi is null, so after release this path reports "not
		// installed" too.
		if (isInstalled()) {
			shareAfterAuth(activity, shareContent, shareCallback);
			return false;
		}
		else {
			callback.onError(SHARE_MEDIA.SINA, new Throwable("未安装微博"));
			showNotInstalledTip("新浪微博");
			return false;
		}
	}

	@Override
	public void authorize(ShareListener callback) {
		Activity activity = ActivityStackManager.getInstance().getActivityTracker().getTopActivity();
		ensureInitAndAuthorize(activity, callback);
	}

	@Override
	public boolean isResponseIntent(Intent intent) {
		// Any intent with extras and a non-negative "_weibo_resp_errcode" counts as a Weibo
		// response; a missing code reads as -1.
		Bundle b = intent.getExtras();
		int errCode = intent.getIntExtra("_weibo_resp_errcode", -1);

		return b != null && errCode >= 0;
	}

	@Override
	protected void release() {
		// After this, isInstalled returns false and client shares fail, because initWeiboApi runs
		// only from onCreate.
		shareCallback = null;
		releaseApi();
	}

	@Override
	public boolean isSupported()
	{
		return true;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each result goes to both authorizeCallback and doResultIntent, so one hook serves
		// authorization and client sharing. It falls back to the top tracked activity when the
		// weak one is gone, and any exception is logged and swallowed.
		try {
			if (weiboApi != null) {
				if (weakActivity.get() != null && !weakActivity.get().isFinishing()) {
					LogUtils.i(TAG, "onActivityResult with top activity:" + weakActivity.get().getClass().getSimpleName());
					weiboApi.authorizeCallback(weakActivity.get(), requestCode, resultCode, data);
					LogUtils.i(TAG, "onActivityResult with weak activity");
				} else {
					Activity activity = ActivityStackManager.getInstance().getActivityTracker().getTopActivity();
					LogUtils.i(TAG, "onActivityResult with top activity:" + activity.getClass().getSimpleName());
					weiboApi.authorizeCallback(activity, requestCode, resultCode, data);
				}
			}
			if (weiboApi != null) {
				weiboApi.doResultIntent(data, new ShareCallbackListener(shareCallback));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void deleteAuth(ShareListener listener) {
		// Wipes the whole token preference file, then reports event code 1 with no data.
		tokenStore.clear();
		if (listener != null) {
			listener.onComplete(getConfig().getName(), 1, null);
		}
	}

	@Override
	public void getUserInfo(final ShareListener listener) {
		final ShareListener wrapped = ListenerProxy.wrap(ShareListener.class, listener);
		// Needs both a uid and an access token. Otherwise it authorizes and calls itself again
		// once the token is stored. The HTTP request runs on the calling thread, or on a new
		// thread when called again after authorization.
		if (!TextUtils.isEmpty(getUserId()) && tokenStore.hasAccessToken()) {
			// An expired token starts a refresh, but the request below still uses the token held
			// now, since the refreshed token is copied in three seconds later.
			if (!isAuthorized()){
				refreshToken();
			}
			try {
				String uid = getUserId();
				String access_token = tokenStore.getAccessToken();
				String accessTokenEnd = URLEncoder.encode(access_token, "UTF-8");

				String response = ShareSdkManager.getInstance(ContextHolder.getContext()).getHttpClient().get("https://api.weibo.com/2/users/show.json?" + "&uid=" + uid + "&access_token=" + accessTokenEnd);

				final Map<String, String> userInfo = ShareUtils.jsonToMap(response);

				ThreadHelper.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						wrapped.onComplete(getShareMedia(), 2, userInfo);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				// Errors go to the unwrapped listener, on the calling thread.
				listener.onError(getShareMedia(), 0, new Throwable(e));
			}
		} else {
			Activity activity = ActivityStackManager.getInstance().getActivityTracker().getTopActivity();
			ensureInitAndAuthorize(activity,new ShareListener() {

				@Override
				public void onComplete(SHARE_MEDIA platform, int eventCode, Map<String, String> data) {
					// The retry runs on a new thread so the HTTP request is not made from the
					// authorization callback's thread. By then the token is stored and the first
					// branch is taken.
					new Thread(new Runnable() {
						@Override
						public void run() {
							getUserInfo(wrapped);
						}
					}).start();
				}

				@Override
				public void onCancel(SHARE_MEDIA platform, int eventCode) {
					wrapped.onCancel(platform, eventCode);
				}

				@Override
				public void onError(SHARE_MEDIA platform, int eventCode, Throwable t) {
					wrapped.onError(platform, eventCode, t);
				}
			});
		}
	}

	@Override
	public String getVersion() {
		return "4.1";
	}

	@Override
	public boolean isInstalled() {
		// False while the SDK object is absent, before onCreate or after release.
		return weiboApi != null ? weiboApi.isWBAppInstalled() : false;
	}

	public SHARE_MEDIA getShareMedia() {
		return SHARE_MEDIA.SINA;
	}

	@Override
	public boolean isAuthorized() {
		// A stored but expired token is replaced by whatever the SDK has persisted, then checked
		// again. With no stored token the result is false without reading the SDK, and any
		// exception also counts as not authorized.
		try {
			boolean isTokenValid = tokenStore.isTokenValid();
			if (isTokenValid) {
				return true;
			}
			boolean hasAccessToken = tokenStore.hasAccessToken();
			if (hasAccessToken) {
				Bundle bundle = bundleFromToken(AccessTokenHelper.readAccessToken(appContext));
				tokenStore.updateFromBundle(bundle);
				isTokenValid = tokenStore.isTokenValid();
			}
			return isTokenValid;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public String getUserId() {
		return tokenStore.getUid();
	}

	/**
	 * Adapts Weibo client share results to AuthListener. A null listener is ignored, and
	 * exceptions from the listener are logged instead of reaching the SDK.
	 */
	private static class ShareCallbackListener implements WbShareCallback {

		private AuthListener listener;


		public ShareCallbackListener(AuthListener listener) {
			this.listener = listener;
		}

		@Override
		public void onCancel() {
			try {
				LogUtils.d(TAG, "分享取消");
				if (listener != null) {
					listener.onCancel(SHARE_MEDIA.SINA);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onComplete() {
			LogUtils.d(TAG, "分享成功");
			try {
				if (listener != null) {
					listener.onResult(SHARE_MEDIA.SINA);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError error) {
			// A null error yields an empty message.
			String err = "";
			try {
				if (error != null) {
					err += error.errorMessage;
				}
				LogUtils.d(TAG, "分享失败：" + err);
				if (listener != null) {
					listener.onError(SHARE_MEDIA.SINA, new Throwable(err));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
