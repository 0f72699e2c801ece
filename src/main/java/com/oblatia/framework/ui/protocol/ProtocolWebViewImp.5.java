package com.oblatia.framework.ui.protocol;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.permission.PermissionCallback;
import com.oblatia.framework.share.ui.TranscultShareActivity;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.base.VelmefenActivity;
import com.oblatia.framework.ui.event.IntEvent;
import com.oblatia.framework.ui.gray.PermissionUtil;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.gray.UrlUtils;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.framework.ui.permission.GpsPermissionActivity;
import com.oblatia.framework.ui.statusbar.StatusBarManager;
import com.oblatia.framework.ui.statusbar.StatusBarUtils;
import com.oblatia.framework.ui.webview.OblaTiaJSBridgeUtil;
import com.oblatia.framework.ui.webview.WebViewController;
import com.oblatia.framework.ui.webview.WebViewDO;
import com.oblatia.framework.ui.widgets.dialog.ErrorDialogUtil;
import com.oblatia.framework.ui.widgets.dialog.MessageDialog;
import com.oblatia.framework.ui.widgets.pulltorefreshview.CustomWebView;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.wrapper.task.NetworkCallback;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class ProtocolWebViewImp extends ProtocolWebBaseImp{
    private Context mContext = AppContextHolder.getContext();

    public void handleRequest(final String orgin_url , final String method , final HashMap<String, String> headers , final HashMap<String,Object> params , final Object object , final int nocache , final int nowrap,final CustomWebView customWebView)
    {
        LogUtils.i("ProtocolWebViewImp","handleRequest:");
        TaskManager.getInstance().submit("request",new NetworkCallback() {
            @Override
            public void run(){
                try{
                    String url = UiHostConfig.convertUrl(orgin_url);
                    Uri uri;
                    try {
                        uri = Uri.parse(url);
                    } catch (Exception e) {
                        uri  =Uri.parse(UrlUtils.encodeUrl(url));
                    }
                    String host= uri.getScheme()+"://"+uri.getHost();
                    int port= uri.getPort();
                    if(port!=-1){
                        host+=":"+port;
                    }
                    String endpoint=null;
                    if(!StringUtils.isNull(uri.getPath())){
                        endpoint=uri.getPath();
                    }
                    if(!StringUtils.isNull(uri.getEncodedQuery())){
                        endpoint=endpoint+"?"+uri.getEncodedQuery();
                    }
                    if(StringUtils.startsWith(endpoint,"/")){
                        endpoint = endpoint.substring(1,endpoint.length());
                    }


                    String mmethod = method;
                    if(TextUtils.isEmpty(mmethod)){
                        mmethod = "GET";
                    }

                    if(mmethod.equalsIgnoreCase("GET") || mmethod.equalsIgnoreCase("HEAD")){
                        if(params != null && params.size() > 0){
                            Set set = params.keySet();
                            Iterator iter = set.iterator();
                            while (iter.hasNext())
                            {
                                String key=(String)iter.next();
                                if(endpoint.contains("?")){
                                    endpoint = endpoint+"&"+key+"="+params.get(key);
                                }else{
                                    endpoint = endpoint+"?"+key+"="+params.get(key);
                                }
                            }
                        }
                    }

                    Mountain request=Mountain.getUncachedInstance(host,null);
                    RequestBuilder requestBuilder=request.createRequestBuilder().method(mmethod.toUpperCase()).path(endpoint);
                    requestBuilder.setNoCache(Boolean.TRUE);

                    Map<String, Object> mHeaders = new HashMap<String, Object>();
                    Map<String, Object> mParams = new HashMap<String, Object>();
                    if(headers != null){
                        mHeaders.putAll(headers);
                    }
                    if(params != null) {
                        mParams.putAll(params);
                    }

                    String contentType = null;
                    if(mHeaders.size() > 0){
                        for (Map.Entry<String, Object> entry : mHeaders.entrySet()){
                            Object value = entry.getValue();
                            try {
                                if (value == null) {
                                    requestBuilder.addStringHeader(entry.getKey(), "");
                                } else if (value.getClass() == int.class) {
                                    requestBuilder.addIntHeader(entry.getKey(), (Integer) value);
                                } else if (value.getClass() == long.class) {
                                    requestBuilder.addLongHeader(entry.getKey(), (Long) value);
                                } else if (value.getClass() == float.class) {
                                    requestBuilder.addFloatHeader(entry.getKey(), (Float) value);
                                } else if (value.getClass() == boolean.class) {
                                    requestBuilder.addBooleanHeader(entry.getKey(), (Boolean) value);
                                } else if (value.getClass() == String.class) {
                                    requestBuilder.addStringHeader(entry.getKey(), (String) value);
                                } else if (value.getClass() == double.class) {
                                    requestBuilder.addDoubleHeader(entry.getKey(), (Double) value);
                                } else {
                                    LogUtils.i("ProtocolWebViewImp", "不识别的参数");
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                            // headers after the content type are not added
                            if(StringUtils.equalsIgnoreCase(entry.getKey(),"content-type")){
                                contentType = (String) entry.getValue();
                                break;
                            }
                        }
                    }

                    if(StringUtils.contains(contentType,"form")){
                        if(mParams.size() > 0){
                            for (Map.Entry<String, Object> entry : mParams.entrySet()){
                                Object value = entry.getValue();
                                if (value==null) {
                                    requestBuilder.addStringParam(entry.getKey(), null);
                                } else if (value.getClass() == Integer.class) {
                                    requestBuilder.addIntParam(entry.getKey(), (Integer) value);
                                } else if (value.getClass() == Long.class) {
                                    requestBuilder.addLongParam(entry.getKey(), (Long) value);
                                } else if (value.getClass() == Float.class) {
                                    requestBuilder.addFloatParam(entry.getKey(), (Float) value);
                                } else if (value.getClass() == Boolean.class) {
                                    requestBuilder.addBooleanParam(entry.getKey(), (Boolean) value);
                                } else if (value.getClass() == String.class) {
                                    requestBuilder.addStringParam(entry.getKey(), (String) value);
                                } else if (value.getClass() == Double.class) {
                                    requestBuilder.addDoubleParam(entry.getKey(), (Double) value);
                                } else {
                                    LogUtils.i("ProtocolWebViewImp","不识别的参数");
                                    return;
                                }
                            }
                        }
                    }else{
                        // 如果不做特殊处理就走RequestBody
                        String jsonParams = JSON.toJSONString(mParams);
                        requestBuilder.setBody(jsonParams);
                        if(mmethod.equalsIgnoreCase("GET") || mmethod.equalsIgnoreCase("HEAD")){
                            requestBuilder.setBody(null);
                        }
                        if(mmethod.equalsIgnoreCase("GET") || mmethod.equalsIgnoreCase("HEAD")){
                            requestBuilder.setBody(null);
                        }
                    }

                    HttpResult response= requestBuilder.build().execute();
                    String json;
                    if(response.isSuccess()){
                        if(nowrap==1){
                            if(!StringUtils.isEmpty(response.getBody())){
                                json = response.getBody();
                            }else{
                                json="";
                            }
                        }else{
                            if(response.getData()==null&& !TextUtils.isEmpty(response.getBody())){
                                json = response.getBody();
                            }else{
                                json=formatResult(0,response.getData(),response.getMessage());
                            }
                        }

                    }else{
                        if(nowrap==1){
                            if(!StringUtils.isEmpty(response.getBody())){
                                json = response.getBody();
                            }else{
                                json="";
                            }
                        }else{
                            if(response.getData()==null&& !TextUtils.isEmpty(response.getBody())){
                                json = response.getBody();
                            }else{
                                json=formatResult(response.getCode(),response.getData(),response.getMessage());
                            }
                        }

                    }

                    if(object != null && object instanceof ResultCallback){
                        ((ResultCallback)object).onResult(json);

                    }else{
                        OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView), "request", json);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    try{
                        String json = formatResult(-1, null,"");
                        if(object != null && object instanceof ResultCallback){
                            ((ResultCallback)object).onResult(json);
                        }else{
                            OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(customWebView), "request", json);
                        }
                    }catch (Exception ex){

                    }

                }

            }
        });
    }

    public void handleRequestLocationPermission(final Object object,final CustomWebView customWebView){
        try {
            LogUtils.i("ProtocolWebViewImp", "handleRequestPermission");
            boolean hasLocationPermission = PermissionUtil.hasLocationPermission();
            boolean hasGPS = PermissionUtil.isGpsEnabled(AppContextHolder.getContext());
            boolean isBackgroundLocation = PermissionUtil.hasBackgroundLocationPermission();
            Context context =ActivityStackManager.getInstance().getActivityWatcher().getTopActivity();
            if (context instanceof VelmefenActivity) {
                VelmefenActivity activity = (VelmefenActivity) context;
                if (hasLocationPermission && hasGPS && isBackgroundLocation) {
                    LogUtils.print("ProtocolWebViewImp", "已有权限，无需申请");
                    permissionOkAfterAllow(object,customWebView);
                    return;
                }
                if(!hasLocationPermission){
                    activity.requestPermissions(activity, new String[]{
                            Manifest.permission.ACCESS_COARSE_LOCATION,
                            Manifest.permission.ACCESS_FINE_LOCATION
                    }, false, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            try {
                                boolean hasGPS = PermissionUtil.isGpsEnabled(AppContextHolder.getContext());
                                if (hasGPS) {
                                    permissionOkAfterAllow(object,customWebView);
                                } else {
                                    GpsPermissionActivity.enterActivity(AppContextHolder.getContext(), new ResultCallback() {
                                        @Override
                                        public void onResult(Object result) {
                                            boolean isOpen = (Boolean) result;
                                            if (isOpen) {
                                                permissionOkAfterAllow(result,customWebView);
                                            } else {
                                                permissionDeny(result,customWebView);
                                            }
                                        }
                                    });
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }


                        }

                        @Override
                        public void onDenied(String permission) {
                            permissionDeny(object,customWebView);

                        }
                    });
                    return;
                }
                if(!hasGPS || !PermissionUtil.hasBackgroundLocationPermission()){
                    GpsPermissionActivity.enterActivity(AppContextHolder.getContext(), new ResultCallback() {
                        @Override
                        public void onResult(Object result) {
                            boolean isOpen = (Boolean) result;
                            if (isOpen) {
                                permissionOkAfterAllow(result,customWebView);
                            } else {
                                permissionDeny(result,customWebView);
                            }
                        }
                    });
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void handleRequestPermission(final String permission , String permissionDialogTitle , String permissionDialogContent,final CustomWebView customWebView, final Object object){
        try {
            LogUtils.print("ProtocolWebViewImp", "-->handleRequestPermission permission:" + permission+" permissionDialogTitle:"+permissionDialogTitle+" permissionDialogContent:"+permissionDialogContent);
            // 有权限
            if (PermissionUtil.hasPermission(permission)) {
                handleRequestPermissionResult("/request/permission",2,object,customWebView);
            } else {
                Context context = ActivityStackManager.getInstance().getActivityWatcher().getTopActivity();
                if (context instanceof VelmefenActivity) {
                    VelmefenActivity velmefenActivity = (VelmefenActivity) context;
                    velmefenActivity.requestPermissions(permissionDialogTitle, permissionDialogContent, new String[]{permission}, new PermissionCallback() {
                        @Override
                        public void onGranted() {
                            handleRequestPermissionResult("/request/permission",2,object,customWebView);
                        }

                        @Override
                        public void onDenied(String permission) {
                            handleRequestPermissionResult("/request/permission",1,object,customWebView);
                        }
                    }, new MessageDialog.MessageDialogListener() {
                        @Override
                        public void onOk() {
                        }

                        @Override
                        public void onCancle() {
                            handleRequestPermissionResult("/request/permission",1,object,customWebView);
                        }
                    });
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void handleShareDo(int type,String title,String content,String image_url,String url ,int from_type, String location,boolean hide_navbar,int hide_share_panel,int supportDynamic,String uri,int show_image,int showSaveButton,String minProgramId,String minProgramPath,int minProgramType,int show_copy_url,int showCollect,int collect_status,int showCallback,int show_report_error,String report_error_title,String report_error_type_id,int from,boolean showDingTalk,int show_feedback,String show_feedback_name,int supportDouyinShare,int supportXHSShare,com.alibaba.fastjson.JSONArray mediaResources,String hashtags,boolean supportWxBigImage,boolean supportWBBigImage,int hide_wechat,int hide_weixin_pyq,int hide_qq,int hide_qq_space,int hide_weibo) {
        try{
            LogUtils.i("ProtocolWebViewImp","handleShareDo:");
            WebViewDO shareDo = new WebViewDO();
            shareDo.setType(""+type);
            shareDo.setTitle(title);
            shareDo.setNoStatusBar(hide_navbar);
            shareDo.setContent(content);
            shareDo.setImage_url(image_url);
            shareDo.setUrl(url);
            shareDo.setLocation(location);
            shareDo.setMediaType(from_type);
            shareDo.setSupportDouyinShare(supportDouyinShare == 1);
            shareDo.setSupportXHSShare(supportXHSShare == 1);
            if(mediaResources != null){
                shareDo.setMediaResources(mediaResources.toString());
            }
            shareDo.setHashtags(hashtags);
            shareDo.setShowDynamic(supportDynamic == 1);
            shareDo.setUri(uri);
            shareDo.setShowImage(show_image);
            shareDo.setShowSaveButton(showSaveButton);
            shareDo.showCopylinks(show_copy_url == 1);
            shareDo.showCollectTip(showCollect == 1);
            shareDo.setShowCollectTipStatus(collect_status == 1);
            shareDo.showReportError(show_report_error == 1);
            shareDo.setShowReportErrorTitle(report_error_title);
            shareDo.setShowFeedback(show_feedback == 1);
            shareDo.setShowFeedbackName(show_feedback_name);
            shareDo.setClickCallback(showCallback == 1);
            shareDo.setShowReportErrorTypeID(report_error_type_id);
            shareDo.setUseMoreShareDialog(isShowShareMoreDialog(shareDo));
            shareDo.setFrom(from);
            shareDo.setShowDingTalk(showDingTalk);
            shareDo.setSupportWxBigImage(supportWxBigImage);
            shareDo.setSupportWBBigImage(supportWBBigImage);
            shareDo.setHideQQ(hide_qq == 1);
            shareDo.setHideWeixinTimeline(hide_weixin_pyq == 1);
            shareDo.setHideWeibo(hide_weibo == 1);
            shareDo.setHideQZone(hide_qq_space == 1);
            shareDo.setHideWeixin(hide_wechat == 1);
            try{
                if(ProtocolUIManager.getInstance().getTopTitleBar() != null ){
                    View divider = ProtocolUIManager.getInstance().getTopTitleBar().findViewById(R.id.line);
                    if(divider != null){
                        divider.getVisibility();
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            shareDo.setMinProgramPath(minProgramPath);
            shareDo.setMinProgramUserName(minProgramId);
            shareDo.setMiniProgramType(minProgramType);
            if(hide_share_panel == 1){
                Intent miniToolShareActivity = new Intent();
                miniToolShareActivity.setPackage(mContext.getPackageName());
                miniToolShareActivity.putExtra("share_data",shareDo);
                miniToolShareActivity.setAction("com.quavolix.tool.share.MINI_TOOL_SHARE_ACTIVITY");
                miniToolShareActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(miniToolShareActivity);
                return;
            }

            if (ProtocolInteceptor.getShareInterceptorList() != null){
                if (ProtocolInteceptor.getShareInterceptorList().size() > 0){
                    Iterator<ProtocolInteceptor.ProtocolShareInteceptor> iterator = ProtocolInteceptor.getShareInterceptorList().iterator();
                    while (iterator.hasNext()){
                        ProtocolInteceptor.ProtocolShareInteceptor shareInteceptor = iterator.next();
                        WebViewDO shareDo2 = shareInteceptor.beforeShare(shareDo);
                        if (shareDo2 != null){
                            shareDo = shareDo2;
                        }
                    }
                }
            }

            if(getWebView() != null){
                shareDo.setCurrentWebViewUrl(getWebView().getUrl());
            }

            switch(type){
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                    try{
                        if (ProtocolInteceptor.getShareDoActivityInterceptor() != null){
                            if (ProtocolInteceptor.getShareDoActivityInterceptor().onIntercept(shareDo)){
                                
                                return;
                            }
                        }
                        Intent intent = new Intent();
                        intent.setClass(AppContextHolder.getContext(), TranscultShareActivity.class);
                        intent.putExtra("share_data", shareDo);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 7://复制链接
                    if(content != null && !StringUtils.isEmpty(url)){
                        if(StringUtils.copyToClipboard(mContext, url)){
                            //加回调
                            OblaTiaJSBridgeUtil.getInstance().dispatchWait(getWebView(), "share/do", getUserInfo(mContext).toString());
                            ToastUtil.showToastRes(mContext, R.string.copy_already);
                        }
                    }
                default:
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public void handleShareHideTopRightButton(){
        LogUtils.i("ProtocolWebViewImp","handleShareHideTopRightButton:");
        if(getTitleBar()!=null){
            TextView view=getTvRight(getTitleBar());
            if(view!=null){
                view.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void handleShareShowTopRightButton(){
        LogUtils.i("ProtocolWebViewImp","handleShareShowTopRightButton:");
        if(getTitleBar()!=null){
            TextView view=getTvRight(getTitleBar());
            if(view!=null){
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    public void handleShiyongRefresh( int refresh){
        LogUtils.i("ProtocolWebViewImp","handleShiyongRefresh:"+refresh);
        EventBus.getDefault().s(new IntEvent(refresh));
    }
    public void handleShowRightTopLayer(){
        try {
            LogUtils.i("ProtocolWebViewImp", "handleShowRightTopLayer:");
            WebViewController.getInstance().handleShowRightTopLayer(getCurrentActivity(),getWebView());
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    public void handleStatusBar(int showStatusBar,int darkColor) {
        LogUtils.i("ProtocolWebViewImp", "handleStatusBar: hide=" + showStatusBar+" style="+darkColor);
        Activity activity = ActivityStackManager.getInstance().getActivityWatcher().getTopActivity();
        if (activity == null) return;

        if (showStatusBar != 0) {
            // fullscreen
            StatusBarManager.getInstance().setFullScreen(activity, true);
        } else if (darkColor == 2) {
            StatusBarManager.getInstance().setStatusBarMode(activity, false, true);
        } else if(darkColor == 1){
            StatusBarManager.getInstance().setStatusBarMode(activity, true, true);
        }
    }

    public void handleStatusBarInfo(Object object,final CustomWebView customWebView,final Object callbackObj) {

        int statusBarHeight = StatusBarUtils.getStatusBarHeight(AppContextHolder.getContext());
        final HashMap<String, Object> outMap = new HashMap<>();
        outMap.put("height" , statusBarHeight);
        if (callbackObj!=null && callbackObj instanceof ResultCallback){
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ((ResultCallback)callbackObj).onResult(JSON.toJSONString(outMap));
                }
            });
        }else {
            OblaTiaJSBridgeUtil.getInstance().dispatchWait(getReallyWebView(object,customWebView), "/statusbar/info/get", JSON.toJSONString(outMap));
        }

    }

    public void handleTemplateCacheHtml(CustomWebView view) {
        LogUtils.i("ProtocolWebViewImp", "handleTemplateCacheHtml:");
        try{
            CustomWebView customWebView = getWebView(view);
            if(customWebView != null){
                customWebView.getWebModule().saveHtml(getWebView());
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    public void handleToast(String message){
        LogUtils.i("ProtocolWebViewImp","handleToast message :"+message);
        if(StringUtils.isNull(message)){
            return;
        }
        ToastUtil.showToast(AppContextHolder.getContext(),message);
    }
    public void handleToastHide(){
        Activity activity = ActivityStackManager.getInstance().getActivityWatcher().getTopActivity();
        if(activity != null){
            ErrorDialogUtil.dismiss(activity);
        }
    }
}
