/*
 * Handles the COUNTRY identity authentication. authorize checks that the auth app is installed and
 * starts CountryCallbackActivity in a new task; that activity later finds this handler through
 * ShareSdkManager and calls its callback. The callback caches the response and dispatchResult
 * posts it through ThreadHelper to the listener given to authorize, as onComplete, onCancel or
 * onError. getAuthInfo replays the cached result, checkAuth reports only installation, and sharing
 * is not supported.
 */
package com.oblatia.framework.share.sdk.country;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.share.R;
import com.oblatia.framework.share.SocialService;
import com.oblatia.framework.share.sdk.AuthListener;
import com.oblatia.framework.share.sdk.PlatformConfig;
import com.oblatia.framework.share.sdk.PlatformHandler;
import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareContent;
import com.oblatia.framework.share.sdk.ShareListener;
import com.oblatia.framework.share.sdk.ShareSdkConfig;
import com.oblatia.framework.share.sdk.SocializeException;
import com.oblatia.framework.share.sdk.ThreadHelper;
import com.oblatia.sdk.core.LogUtils;

/**
 * 国家网络身份认证的AuthHandler
 */
public class CountryHandler extends PlatformHandler {
    private SHARE_MEDIA mediaType = SHARE_MEDIA.COUNTRY;
    private static final String TAG = "QuavolixCountryHandler";
    private AuthListener pendingRequest;
    /**
     * Most recent response, kept so getAuthInfo can return it again; null before any result and
     * also overwritten by a null result.
     */
    private CountryResp lastResult;
    /**
     * Set by authorize and used by dispatchResult; with no listener, results are only cached.
     */
    private ShareListener authListener;
    private ShareListener shareListener;

    /**
     * 调用SDK后的回调
     */
    private CountryResultListener callback = new CountryResultListener() {
        @Override
        public void onResult(CountryResp response) {
            // 先将结果存起来，供之后再次获取
            lastResult = response;

            dispatchResult(response);
        }
    };

    public CountryResultListener getCallback(){
        return callback;
    }

    /**
     * Mapping: null gives onError with a retry message, resultCode "C0000000" gives onComplete
     * with getMap(), "C0412003" gives onCancel, any other code gives onError carrying resultDesc.
     * Example: a response whose code is empty fails isSuccess, misses the cancel code and becomes
     * onError.
     */
    protected void dispatchResult(final CountryResp result) {
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                if (result == null) {
                    SocializeException e = new SocializeException("授权失败，请重试");
                    if (authListener != null) {
                        authListener.onError(SHARE_MEDIA.COUNTRY, 0, e);
                    }
                } else {
                    if (result.isSuccess()) {
                        if (authListener != null) {
                            authListener.onComplete(SHARE_MEDIA.COUNTRY, 0, result.getMap());
                        }
                    } else if ("C0412003".equals(result.resultCode)) { //如果是返回码是：用户取消
                        if (authListener != null) {
                            authListener.onCancel(SHARE_MEDIA.COUNTRY, 0);
                        }
                    } else {
                        SocializeException e = new SocializeException(result.resultDesc);
                        if (authListener != null) {
                            authListener.onError(SHARE_MEDIA.COUNTRY, 0, e);
                        }
                    }
                }
            }
        });
    }

    /**
     * 进行国家网络身份认证
     */
    @Override
    public void authorize(ShareListener authListener) {
        // Stored before the install check, so the listener is kept even when the error is reported
        // at once and no activity starts.
        this.authListener=authListener;
        LogUtils.debug(TAG, "authorize: "+isInstalled());
        if(!isInstalled()){
            if(authListener!=null){
                authListener.onError(SHARE_MEDIA.COUNTRY,0,new SocializeException("您的国家网络身份认证app版本过低或没安装"));
            }
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, CountryCallbackActivity.class);
        intent.putExtra("is_from_authorize", true);
        // Needed for startActivity from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public void checkAuth(ShareListener shareListener) {
        // When the app is missing, the listener is never called; the code 1 differs from
        // authorize's 0 and getAuthInfo's 2.
        if(isInstalled()){
            shareListener.onComplete(SHARE_MEDIA.COUNTRY,1,null);
        }
    }

    /**
     * 返回报文
     */
    @Override
    public void getAuthInfo(ShareListener authListener) {
        // Replays only after authorize has set a listener and a non-null result is cached;
        // otherwise nothing is called. The result goes to the argument, not the stored listener.
        if(this.authListener!=null){
            if(lastResult != null){
                authListener.onComplete(SHARE_MEDIA.COUNTRY,2,lastResult.getMap());
            }
        }
    }

    /**
     * 该APP版本是否支持平台分享
     */
    @Override
    public boolean supportsFeature(ShareContent shareContent, AuthListener listener) {
        return false;
    }

    /**
     * 检查是否安装国家网络身份认证APP
     */
    @Override
    public boolean isInstalled() {
        // Checked anew on each call through SocialService with the global context.
        return SocialService.getInstance().getCountryInstalled(AppContextHolder.getContext());
    }


    /**
     * 是否支持认证功能
     */
    @Override
    public boolean supportsAuthorize() {
        return true;
    }

    /**
     * 获取平台的宏定义
     */
    @Override
    public int getPlatformCode() {
        return 10090;
    }

    /**
     * 获取版本号
     */
    @Override
    public String getVersion() {
        return "1.5.1";
    }

    /**
     * 内部数据结束重置
     */
    @Override
    protected void release() {
        if (pendingRequest != null) {
            pendingRequest = null;
        }
    }

    /**
     * 初始化
     */
    @Override
    public void initialize(Context context, PlatformConfig.AppKeyConfig config) {
        super.initialize(context, config);
        // When the app is missing, a message built from two string resources around the media type
        // is shown as a toast only in debug mode.
        if (!isInstalled()) {
            StringBuilder builder = new StringBuilder().append(FrameworkApplication
                    .getApplication().getString(R.string.share_QuavolixWXHandler_string_1)).append(mediaType)
                    .append(FrameworkApplication.getApplication()
                            .getString(R.string.share_QuavolixWXHandler_string_2));
            if(ShareSdkConfig.isDebug){
                Toast.makeText(context.getApplicationContext(), builder.toString(),
                        Toast.LENGTH_SHORT).show();
            }
        }
        LogUtils.debug(TAG, "handleid=" + this);
    }
}
