/*
 * Bottom bar under a large image preview, showing the image position, comment count and praise
 * count for one topic described by a CommunityConfig. bindData hides the bar or fills and shows
 * it. Tapping praise asks PeriodBase2SeeyouProtocol to praise the topic, and tapping comments
 * opens the topic URL positioned at its comments; both report a statistics event. While attached
 * to a window the view listens on EventBus. A matching PraiseTopicEvent updates config's praise
 * state and count in place and redraws the praise text.
 */
package com.velmefen.seeyou.community.ui.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velmefen.seeyou.ui.activity.community.event.PraiseTopicEvent;
import com.velmefen.seeyou.ui.support.NumberFormatter;
import com.quavolix.pregnancy.configs.CommunityConfig;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.dilutions.DilutionRouter;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.statistics.StatisticsManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.period.base.R;
import com.oblatia.protocol.PeriodBase2SeeyouProtocol;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.yunqi.base.utils.ViewInflater;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 大图下方评论、点赞模块
 */
public class CommunityPreImageBottomComment extends LinearLayout implements View.OnClickListener {
    /**
     * 当前图片index/图片总数量
     */
    private TextView countView;
    /**
     * 评论数
     */
    private TextView commentView;
    /**
     * 点赞数
     */
    private TextView praiseView;

    /**
     * Kept for praiseTopic, which takes a Context.
     */
    private Context context;

    /**
     * Set by bindData and changed by onPraiseTopicEvent; its hasPraise and praiseNum are the
     * values shown on screen.
     */
    private CommunityConfig config;

    public CommunityPreImageBottomComment(Context context) {
        super(context);
        initView(context);
    }

    public CommunityPreImageBottomComment(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommunityPreImageBottomComment(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public CommunityPreImageBottomComment(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * NumberFormatter builds the text from the count and the 回复 label.
     */
    private void setCommentCount(int commentCount){
        String countStr=NumberFormatter.formatCount(commentCount, "回复");
        commentView.setText(countStr);
    }


    /**
     * hasPraise 1 means praised and any other value not praised; the icon goes in the left
     * compound slot, and the zeros clear the other three.
     */
    private void updatePraise(int hasPraise,int praiseCount){
        String countStr=NumberFormatter.formatCount(praiseCount, "赞");
        praiseView.setText(countStr);
        int drawableRes=0;
        if(hasPraise==1){
            drawableRes=R.drawable.quavolix_icon_datu_dianzan_on;
        }else{
            drawableRes=R.drawable.quavolix_icon_datu_dianzan_off;
        }
        praiseView.setCompoundDrawablesWithIntrinsicBounds(drawableRes, 0, 0, 0);

    }

    /**
     * 跳转到详情评论模块
     */
    private void jumpToComment(){
        // Silently does nothing without a config or topic URL; otherwise reports the event and
        // opens the URL with locate_to_comment set to true.
        if(config==null){
            return;
        }
        String topicUrl=config.url;
        if(StringUtils.isEmpty(topicUrl)){
            return;
        }
        sendStatistics("ttq_syl_dtpl", config.id);
        HashMap<String,Object> hashMap=new HashMap<String,Object>();
        hashMap.put("locate_to_comment",true);
        DilutionRouter.getInstance().openWithParams(topicUrl,hashMap);
    }

    private void initView(Context context) {
        this.context=context;
        ViewInflater.getInstance().inflate(R.layout.community_layout_pre_image_bottom_view, this);
        countView=(TextView)findViewById(R.id.tv_count);
        commentView=(TextView)findViewById(R.id.tv_comment);
        praiseView=(TextView)findViewById(R.id.tv_praise);

        commentView.setOnClickListener(this);
        praiseView.setOnClickListener(this);
    }


    /**
     * action and info_type are the same for both events this class sends; only the event name and
     * the topic id vary.
     */
    private void sendStatistics(String event, int info_id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("action", 2);
        map.put("info_type", 12);
        map.put("event", event);
        map.put("info_id", info_id);
        StatisticsManager.getInstance(AppContextHolder.getContext())
                .postEvent("/event", map);
    }




    /**
     * The isRegistered checks keep register and unregister from running twice for this view, since
     * attach and detach can repeat.
     */
    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }



    /**
     * 更新当前进度
     */
    public void updateIndicator(int index,int totalNum){

        // index is zero-based: index 2 of 5 shows "3/5", and one image or fewer hides the counter.
        if(totalNum<=1){
            countView.setVisibility(GONE);
        }else{
            String indicatorStr=(index+1)+"/"+totalNum;
            countView.setText(indicatorStr);
            countView.setVisibility(VISIBLE);
        }

    }


    public void bindData(CommunityConfig config,int totalNum,int index){
        this.config=config;
        // Hidden when there is no config, the id is not positive or the flag is off; note the
        // argument order here is totalNum then index, the reverse of updateIndicator.
        if(config==null||config.id<=0||!config.isShowCommentAndPraise){
            setVisibility(GONE);
        }else {
            updateIndicator(index, totalNum);
            updatePraise(config.hasPraise,config.praiseNum);
            setCommentCount(config.commentNum);
            setVisibility(VISIBLE);
        }


    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribing only while attached means praise events posted while the view is detached
        // are not seen.
        registerEventBus();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_praise) {//点赞
            // The callback reports only a successful praise to statistics; the visible count
            // changes only through onPraiseTopicEvent.
            ProtocolInterpreter
                    .getDefault()
                    .create(PeriodBase2SeeyouProtocol.class)
                    .praiseTopic(context, config, new ResultCallback() {
                        @Override
                        public void onResult(Object o) {
                            if (o instanceof Boolean) {
                                boolean success = (boolean) o;
                                if (success) {
                                    sendStatistics("ttq_syl_dtdz", config.id);
                                }
                            }
                        }
                    });
       } else if (view.getId() == R.id.tv_comment) { //跳转到评论
           jumpToComment();
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterEventBus();
    }

    /**
     * 收到点赞回调更新
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPraiseTopicEvent(PraiseTopicEvent event) {
        // Ignored unless the event succeeded and targets this topic; the count moves only when the
        // state changes, so hasPraise 0 with praiseNum 5 becomes 1 and 6 on a praised event, and a
        // repeat changes nothing.
        int isPraise = event.isPraised()?1:0;
        if (event.isSuccess() ) {
            if(config!=null&&config.id>0&&event.topicId == config.id){
                if (isPraise != config.hasPraise) {
                    config.hasPraise = isPraise;
                    if (event.isPraised()) {
                        config.praiseNum++;
                    } else {
                        config.praiseNum--;
                    }
                    updatePraise(config.hasPraise,config.praiseNum);
                }

            }


        }
    }

}
