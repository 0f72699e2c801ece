/*
 * Starts the identity-authentication SDK call when launched with the "is_from_authorize" extra,
 * then waits for the result to come back as a new intent. onNewIntent wraps that intent in a
 * CountryResp tagged with the serial number made for the attempt, and passes it to the callback of
 * the COUNTRY handler from ShareSdkManager, which finishes the activity. onResume ignores the
 * first resume after creation. On a later resume it waits 1.5 seconds and reports a null result if
 * no intent has arrived. The fields skipNextResume, pendingIntent and bizSeq carry this state
 * between the callbacks.
 */
package com.oblatia.framework.share.sdk.country;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import cn.wh.auth.WAuthService;
import cn.wh.auth.bean.WParams;

import com.oblatia.framework.share.sdk.SHARE_MEDIA;
import com.oblatia.framework.share.sdk.ShareSdkManager;
import com.oblatia.sdk.core.LogUtils;

import java.security.SecureRandom;

public class CountryCallbackActivity extends Activity {
    private final String tag = CountryCallbackActivity.class.getSimpleName();
    protected CountryHandler handler = null;
    private  boolean skipNextResume =true;
    private Intent pendingIntent;
    private String bizSeq="";
    private boolean isFromAuthorize=false;
    /**
     * 随机流水号
     * @return String
     */
    private String generateBizSeq(){
        // Builds 32 decimal digits, each drawn independently in 0..9, so leading zeros are kept
        // because the value stays a string.
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(32);
        for(int i=0;i<32 ; i++){
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private void deliverResult(Intent intent) {
        // A null intent gives a null response, which the handler reports as an authorization
        // failure; otherwise the response carries this attempt's bizSeq.
        CountryResp resp=null;
        if(intent!=null){
            resp= new CountryResp(intent);
            resp.bizSeq =bizSeq;
        }
        LogUtils.debug(tag,"getCountryIdentify: "+resp);
        notifyHandler(resp);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before any content is set, ahead of super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setFullScreen();
        super.onCreate(savedInstanceState);
        readIntentExtras();
    }

    private void setFullScreen(){
        try{
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }catch (Exception ex){
            // A failure is only printed, so the activity goes on without full screen.
            ex.printStackTrace();
        }
    }

    private void readIntentExtras() {
        // The resume that follows creation is skipped; only a later resume, such as returning from
        // the auth app, starts the timeout check.
        skipNextResume =true;
        Intent intent = getIntent();
        isFromAuthorize = intent.getBooleanExtra("is_from_authorize", false);
        if (intent.getBooleanExtra("is_from_authorize", false)) {
            startAuthorize();
        }
    }

    /** 通知回调方法 */
    private void notifyHandler(CountryResp res) {
        // The handler is looked up at delivery time; finish runs whether or not one is registered,
        // so the activity always closes after reporting.
        handler = (CountryHandler) ShareSdkManager
                .getInstance(getApplicationContext()).getHandler(SHARE_MEDIA.COUNTRY);
        LogUtils.debug(tag, "handleid=" + handler);
        if(handler!=null){
            handler.getCallback().onResult(res);
        }
        finish();
    }

    /**
     * 发起国家网络身份认证
     */
    private void startAuthorize() {
        try {
            LogUtils.debug(tag, "testCountryIdentify: ");
            // A new serial number for each attempt, kept in the field so deliverResult can attach
            // it to the response.
            bizSeq=generateBizSeq();
            WParams wp = new WParams("YOUR_ORG_ID", "YOUR_APP_ID", bizSeq, 0);
            WAuthService service = new WAuthService(this, wp);
            service.getAuthFromIntent();
        }catch (Exception ex){
            ex.printStackTrace();
            LogUtils.debug(tag, "testCountryIdentify异常：" + ex.getMessage());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.debug(tag, "onNewIntent");
        super.onNewIntent(intent);
        setIntent(intent);
        // Stored so the delayed check in onResume sees that a result arrived and does not report a
        // null one.
        this.pendingIntent = intent;
        deliverResult(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: first resume after onCreate turns the flag from true to false and does nothing;
        // the next resume posts a check 1500 ms later that reports null if no new intent came in.
        if (skipNextResume) {
            skipNextResume = false;
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.debug(tag, "onResume: " + pendingIntent);
                    if (pendingIntent == null) {
                        notifyHandler(null);
                        finish();
                    }
                }
            }, 1500L);
        }
    }
}
