/*
 * Shows a user's head with pendant next to two buttons, one to view my pendants and one to get a
 * pendant, and reports exposures and clicks for both. bindData stores the user model and pendant
 * id, passes the model to the head view, and registers PageManager exposure tracking for each
 * button. Exposures report through PersonalStatistics with action 1 and clicks with action 2. A
 * click by a logged-out user only jumps to login. A logged-in user gets a JSON payload,
 * Base64-encoded into a web route that DilutionRouter opens.
 */
package com.velmefen.seeyou.community.ui.views;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.ui.activity.community.model.AvatarFrameModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicUserModel;
import com.quavolix.wukong.analytics.entity.AnalyticsEntity;
import com.quavolix.wukong.analytics.entity.QuavolixBiType;
import com.quavolix.wukong.analytics.entity.PageContext;
import com.quavolix.wukong.pagetrack.PageManager;
import com.quavolix.wukong.pagetrack.listener.ExposureListener;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.util.Base64Util;
import com.oblatia.period.base.R;
import com.oblatia.period.base.widget.HasWidgetHeadView;
import com.oblatia.protocol.PeriodBase2SeeyouProtocol;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.yunqi.base.utils.ViewInflater;

import app.common.util.ActivityUtil;
import app.common.util.PendantConfigUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 引导获取头像挂件的View
 */
public class CommunityGetWidgetEnterView extends LinearLayout implements View.OnClickListener{

    private TextView introView; //头像引导文案
    private TextView lookWidgetView; //查看我的头像挂件
    private TextView getWidgetView; //获取头像挂件
    private ConstraintLayout container; //容器
    /**
     * Receives the bound TopicUserModel in bindData, null included.
     */
    private HasWidgetHeadView headView;

    /**
     * Null until bindData; every uid read in this class falls back to "0" while it is null.
     */
    private TopicUserModel userModel;

    /**
     * Starts at 0 and is set only when the bound user has a pendant; binding a user without one
     * keeps the previous value, e.g. bind pendant 7, then a pendant-less user, and it stays 7.
     */
    private long pendantId;

    public CommunityGetWidgetEnterView(Context context) {
        super(context);
        initView(context);
    }


    public CommunityGetWidgetEnterView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }



    public CommunityGetWidgetEnterView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }



    public CommunityGetWidgetEnterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }


    /**
     * 上报获取挂件按钮曝光
     */
    private void trackGetWidgetExposure(View view){


        // uid is copied into final fuid so the listener can capture it; pendantId is a field read
        // when onExposed runs, so a later bindData changes what this exposure reports.
        String uid="0";
        if(userModel!=null){
            uid=userModel.id;
        }
        final String fuid=uid;
        // The key includes view id, uid and pendant id, so rebinding with different data gives a
        // different key.
        String viewKey=buildExposureParams(view);

        Activity activity=ActivityUtil.getActivity(getContext());
        PageContext context = PageContext.obtain()
                .setActivity(activity)
                .setVisibleRatio(0.1f)
                .setBiType(QuavolixBiType.TYPE_EXPOSURE_UNIQUE)
                .setViewKey(viewKey)
                .setExposureListener(new ExposureListener() {
                    // Action 1 marks an exposure per PersonalStatistics, and isExcluded returning
                    // false never filters one out.
                    @Override
                    public void onExposed(boolean b, String s, AnalyticsEntity analyticsEntity) {
                        //统计上报
                        PersonalStatistics.logGetWidgetClick(1,fuid, pendantId);
                    }

                    @Override
                    public boolean isExcluded(String s, AnalyticsEntity analyticsEntity) {
                        return false;
                    }
                })
                .build();
        PageManager.trackExposure(view, context);
    }

    /**
     * 上报查看我的挂件按钮曝光
     */
    private void trackLookWidgetExposure(View view ){

        // Same flow as trackGetWidgetExposure, but the exposure is reported through
        // logMineWidgetClick.
        String uid="0";
        if(userModel!=null){
            uid=userModel.id;
        }
        final String fuid=uid;

        String viewKey=buildExposureParams(view);

        Activity activity= ActivityUtil.getActivity(getContext());
        PageContext context = PageContext.obtain()
                .setActivity(activity)
                .setVisibleRatio(0.1f)
                .setBiType(QuavolixBiType.TYPE_EXPOSURE_UNIQUE)
                .setViewKey(viewKey)
                .setExposureListener(new ExposureListener() {
                    @Override
                    public void onExposed(boolean b, String s, AnalyticsEntity analyticsEntity) {
                        //统计上报
                        PersonalStatistics.logMineWidgetClick(1,fuid, pendantId);
                    }

                    @Override
                    public boolean isExcluded(String s, AnalyticsEntity analyticsEntity) {
                        return false;
                    }
                })
                .build();
        PageManager.trackExposure(view, context);
    }


    /**
     * Concatenates without separators: view id 123, uid "45" and pendant 7 give "viewId =
     * 123fid=45pendantId=7".
     */
    private String buildExposureParams(View view){

        int viewId=view.getId();
        String uid="0";
        if(userModel!=null){
            uid=userModel.id;
        }
        String viewKey="viewId = " + viewId + "fid=" +uid+ "pendantId="+pendantId;
        return viewKey;


    }

    /**
     * 挂件相关初始化
     */
    private void initView(Context context){
        // Inflates the layout and caches the children; the container and both buttons all route
        // taps to onClick, which acts only on the two button ids.
        ViewInflater.getInstance().inflate(R.layout.community_layout_get_widget_enter_view,this);
        container=(ConstraintLayout) findViewById(R.id.contain);
        introView = (TextView) findViewById(R.id.tv_intro);
        lookWidgetView = (TextView) findViewById(R.id.tv_look_my_widget);
        getWidgetView = (TextView) findViewById(R.id.tv_get_widget);
        headView = (HasWidgetHeadView) findViewById(R.id.headView);


        container.setOnClickListener(this);
        lookWidgetView.setOnClickListener(this);
        getWidgetView.setOnClickListener(this);
    }


    /**
     * userModel and pendantId are assigned before the tracking calls because buildExposureParams
     * and the listeners read them; each call registers tracking again for both buttons.
     */
    public void bindData(TopicUserModel userModel){

        this.userModel=userModel;

        if(userModel!=null){
            AvatarFrameModel frameModel=userModel.avatar_pendant;
            if(frameModel!=null){
                pendantId=frameModel.id;
            }
        }

        headView.setUserModel(userModel);
        trackLookWidgetExposure(lookWidgetView);
        trackGetWidgetExposure(getWidgetView);
    }



    /**
     * 查看、获取挂件点击
     */
    @Override
    public void onClick(View v) {
        // Both buttons share one shape: login check, configured URL, click statistics with action
        // 2, then a routed open.
        if(v.getId() == R.id.tv_look_my_widget){//查看我的头像挂件
            if(!ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol.class).isLogin(getContext())){//未登录，跳转登录
                ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol.class).jumpLogin(getContext());

            }else{//已登录
                // An empty configured URL makes the click do nothing, not even the statistics
                // call.
                String url= PendantConfigUrls.getMyPendantUrl();
                if(StringUtils.isNotEmpty(url)){
                    //统计上报
                    String fuid="0";
                    if(userModel!=null){
                        fuid=userModel.id;
                    }
                    PersonalStatistics.logMineWidgetClick(2,fuid, pendantId);
                    try {
                        // The payload carries the page URL, the pendant id and tab "mine"; its
                        // JSON text is Base64-encoded, appended to the fixed route prefix and
                        // opened, and a JSONException skips the open.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("url", url);
                        jsonObject.put("pendant_id", pendantId);
                        jsonObject.put("tab", "mine");
                        StringBuilder urlBuilder = new StringBuilder();
                        urlBuilder.append("oblatia:///web/pure?params=");
                        urlBuilder.append(new String(Base64Util.encode(jsonObject.toString().getBytes())));
                        DilutionRouter.getInstance().open(urlBuilder.toString());
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }
            }
        }else if(v.getId() == R.id.tv_get_widget){
            if(!ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol.class).isLogin(getContext())){//未登录，跳转登录
                ProtocolInterpreter.getDefault().create(PeriodBase2SeeyouProtocol.class).jumpLogin(getContext());
            }else{//已登录
                String url= PendantConfigUrls.getPendantUrl();
                if(StringUtils.isNotEmpty(url)){
                    //统计上报
                    String fuid="0";
                    if(userModel!=null){
                        fuid=userModel.id;
                    }
                    PersonalStatistics.logGetWidgetClick(2,fuid, pendantId);
                    try {
                        // The pendant id is added to the query: "page" becomes
                        // "page?pendant_id=7", and "page?a=1" becomes "page?a=1&pendant_id=7".
                        if (url.contains("?")) {
                            url += "&pendant_id=" + pendantId;
                        } else {
                            url += "?pendant_id=" + pendantId;
                        }
                        // Same payload as the look branch without the tab key, with pendant_id
                        // carried both in the URL and as its own field.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("url", url);
                        jsonObject.put("pendant_id", pendantId);
                        StringBuilder urlBuilder = new StringBuilder();
                        urlBuilder.append("oblatia:///web/pure?params=");
                        urlBuilder.append(new String(Base64Util.encode(jsonObject.toString().getBytes())));
                        DilutionRouter.getInstance().open(urlBuilder.toString());
                   } catch (JSONException e) {
                        e.printStackTrace();
                   }
                }
            }
        }
    }
}
