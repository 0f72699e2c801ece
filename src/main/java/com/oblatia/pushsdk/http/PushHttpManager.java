/*
 * Issues the push SDK's HTTP calls: fetching the assigned circle channel and reporting a new user.
 * Each call builds a fresh protocol from the lazily created CommonHttpManager's config and sends
 * JSON parameters through HttpHelper to a PushEndpoint URL.
 */
package com.oblatia.pushsdk.http;

import android.content.Context;

import com.oblatia.app.common.http.CommonHttpManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.http.DefaultHttpProtocol;
import com.oblatia.framework.http.HttpProtocolFactory;
import com.oblatia.framework.ui.base.VelmefenManager;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.exception.HttpException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class PushHttpManager extends VelmefenManager {
    private Context context;
    private CommonHttpManager appHttpClient;

    public PushHttpManager(Context context) {
        this.context = context;
    }

    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        return HttpProtocolFactory.create(this.context, getAppHttpClient().getHttpConfig());
    }

    public CommonHttpManager getAppHttpClient() {
        // Created on first use and reused by every later getHttpBizProtocol call.
        if (appHttpClient == null) appHttpClient = new CommonHttpManager(context);
        return appHttpClient;
    }

    /**
     * 请求后台分配的CircleChannel
     */
    public HttpResult requestCircleChannel() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            // Sends an empty parameter map; HttpException and IOException are printed and turn
            // into a null result, so callers must handle null.
            return new HttpHelper().request(PushEndpoint.circleEndpoint.getUrl(),PushEndpoint.circleEndpoint.getMethod(), getHttpBizProtocol(), new JsonRequestParams(params));
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 发送激活状态到后台
     */
    public HttpResult uploadNewUser() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("type", "new_user");
            // The cast assumes the factory returns a DefaultHttpProtocol; any other type throws
            // ClassCastException, which the catches below do not cover.
            DefaultHttpProtocol defaultHttpProtocol = (DefaultHttpProtocol) getHttpBizProtocol();
            // Tags the request with the channel value ChannelUtil returns for the application
            // context.
            defaultHttpProtocol.setMyClient(ChannelUtil.getChannel(AppContextHolder.getContext()));
            return new HttpHelper().request(PushEndpoint.userEndpoint.getUrl(), PushEndpoint.userEndpoint.getMethod(), defaultHttpProtocol, new JsonRequestParams(params));
        } catch (HttpException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

}
