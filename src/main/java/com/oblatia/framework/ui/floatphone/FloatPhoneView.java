/*
 * A FrameLayout that inflates the incoming-call layout, showing the caller's title, subtitle and
 * avatar plus answer and reject buttons. bind fills these from FloatPhoneParams and attaches click
 * handlers to the avatar, both buttons and the root layout. Each handler forwards to whatever
 * ClickListener is set at the moment of the click, so setListener may be called before or after
 * bind. Clicks do nothing while no listener is set.
 */
package com.oblatia.framework.ui.floatphone;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.ui.R;
import com.oblatia.framework.ui.ball.FloatBallItem;
import com.oblatia.sdk.common.image.ImageLoadOptions;
import com.oblatia.sdk.common.image.ImageLoader;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：包装窗口的view
 */
public class FloatPhoneView extends FrameLayout {

    private static final String TAG = "FloatPhoneView";
    //根布局
    private View rootView;
    //点击回调
    private ClickListener listener;
    //头像
    private LoaderImageView avatarView;
    //挂断电话
    private ImageView rejectButton;
    //接通电话
    private ImageView acceptButton;
    //标题
    private TextView titleView;
    //副标题
    private TextView contentView;
    private final List<FloatBallItem> listeners = new ArrayList<>();

    public FloatPhoneView(Context context) {
        super(context);
        // Inflated with no parent and then added as the only child, so the root's XML layout_
        // attributes are dropped and FrameLayout's default match-parent params apply; the child
        // views below are looked up in that root.
        rootView = ViewInflaterProvider.getInstance(getContext()).getLayoutInflater().inflate(R.layout.view_floatphone, null);
        avatarView = rootView.findViewById(R.id.ivFloatPhone);
        rejectButton = rootView.findViewById(R.id.ivNo);
        acceptButton = rootView.findViewById(R.id.ivYes);
        titleView = rootView.findViewById(R.id.tvFloatTitle);
        contentView = rootView.findViewById(R.id.tvFloatContent);
        addView(rootView);
    }

    /**
     * 绑定数据
     *
     * @param context
     * @param params
     */
    public void bind(Context context, FloatPhoneParams params) {
        // A null params leaves the view unchanged, including the text and handlers from an earlier
        // bind.
        if (null == params) {
            return;
        }
        try {
            //设置标题
            if (!StringUtils.isEmpty(params.title)) {
                titleView.setText(params.title);
            }
            //设置副标题
            if (!StringUtils.isEmpty(params.content)) {
                contentView.setText(params.content);
            }
            //加载图片
            if (!StringUtils.isEmpty(params.imageUrl)) {
                //设置头部的加载参数
                ImageLoadOptions options = new ImageLoadOptions();
                // The avatar is requested at 48 dp converted to pixels for both sides, for example
                // 144 px on a screen with density 3.0, with blur turned on.
                options.width = options.height = DeviceUtils2.dpToPx(context, 48.0F);
                options.blurEnabled = true;
                //加载头像
                ImageLoader.getInstance().loadImage(context, avatarView, params.imageUrl, options, null);
            }
            //设置图标
            if (params.callType == 4) {
                acceptButton.setImageResource(R.drawable.wenzhen_icon_video);
                rejectButton.setImageResource(R.drawable.wenzhen_icon_close);
            } else {
                acceptButton.setImageResource(R.drawable.wenzhen_icon_voice);
                rejectButton.setImageResource(R.drawable.wenzhen_icon_hangup);
            }
            //头像的点击事件
            avatarView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onAvatarClick(v);
                    }
                }
            });
            //挂断电话
            rejectButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onHangUpClick(v);
                    }
                }
            });
            acceptButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onAnswerClick(v);
                    }
                }
            });
            //根布局的点击事件
            rootView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        listener.onRootClick(v);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置监听
     *
     * @param listener
     */
    public void setListener(ClickListener listener) {
        this.listener = listener;
    }


    /**
     * Abstract with empty bodies, so callers override only the clicks they care about.
     */
    public static abstract class ClickListener {
        public void onAvatarClick(View view) {
        }

        public void onHangUpClick(View view) {
        }

        public void onAnswerClick(View view) {
        }

        public void onRootClick(View view) {
        }
    }
}
