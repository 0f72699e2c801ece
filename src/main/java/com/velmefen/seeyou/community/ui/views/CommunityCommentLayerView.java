/*
 * Overlays a detail image with a CommunityBlurView and a warning TextView, forwarding image loads
 * to the blur view and letting callers reach the blur view and set the warning's text size.
 */
package com.velmefen.seeyou.community.ui.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velmefen.seeyou.ui.activity.community.model.ImageLowModel;
import com.oblatia.period.base.R;
import com.oblatia.yunqi.base.utils.ViewInflater;

/**
 * 详情图片蒙层
 */
public class CommunityCommentLayerView extends FrameLayout{
    private CommunityBlurView blurView;
    private TextView warnText;

    public CommunityCommentLayerView( @NonNull Context context) {
        super(context);
        initView(context);
    }

    public CommunityCommentLayerView( @NonNull Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommunityCommentLayerView( @NonNull Context context,  @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }


    private void initView(Context context){
        ViewInflater.getInstance().inflate(R.layout.base_layout_community_comment_layer_view,this);
        blurView=(CommunityBlurView)findViewById(R.id.communityBlurView);
        warnText=(TextView)findViewById(R.id.tv_warn);
    }





    /**
     * lowModel must not be null; its image_url goes straight to setImageUrl, so passing the same
     * non-empty URL again does not reload.
     */
    public void loadImage(ImageLowModel lowModel,int imageWidth,int imageHeight) {
        blurView.setImageUrl(lowModel.image_url,imageWidth,imageHeight);
    }

    public CommunityBlurView getCommunityBlurView(){
        return blurView;
    }

    /**
     * Uses TextView.setTextSize(float), so the value is taken in scaled pixels (sp).
     */
    public void setTextSize(float textSize){
        warnText.setTextSize(textSize);
    }




}
