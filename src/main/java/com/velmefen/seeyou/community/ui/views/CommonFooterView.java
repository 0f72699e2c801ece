/*
 * A footer row for paged lists that shows a loading, idle, no-more, empty or error state through a
 * progress bar and a text line. Callers drive it with updateState or setState. Each call first
 * clears the text's click listener, and only the error state sets it again so that a tap reaches
 * the RetryListener. init picks ListView-compatible layout params when inListView is set, then
 * inflates the layout and applies the skin.
 */
package com.velmefen.seeyou.community.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.period.base.R;
import com.oblatia.period.base.util.SkinUtils;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.StringUtils;

public class CommonFooterView extends LinearLayout {
    /** 正在加载 **/
    public static final int STATE_LOADING = 0;
    /** 加载成功，未加载完成 **/
    public static final int STATE_IDLE = 1;
    /** 无更多数据 **/
    public static final int STATE_NO_MORE = 2;
    /** 空列表 **/
    public static final int STATE_EMPTY = 3;
    /** 出错状态 **/
    public static final int STATE_ERROR = 4;

    public static final String TEXT_LOADING = "正在加载更多…";
    public static final String TEXT_PULL_TO_LOAD = "上拉加载更多";
    public static final String TEXT_ALL_LOADED = "已显示全部";
    public static final String TEXT_NETWORK_RETRY = "网络不见了，点击重试";
    public static final String TEXT_LOAD_FAILED_RETRY = "加载失败，点击重试";

    /**
     * 当前状态
     */
    private int state = STATE_IDLE;

    /**
     * Must be set before init runs, as in the two-argument constructor. Calling setInListView
     * later does not redo the layout params unless init is called again.
     */
    private boolean inListView;

    private ProgressBar progressBar;
    private TextView footerText;

    private RetryListener retryListener;

    public CommonFooterView(Context context) {
        super(context);
        init(context);
    }

    public CommonFooterView(Context context, boolean inListView) {
        super(context);
        // Assigned before init because init reads it to choose the layout params.
        this.inListView = inListView;
        init(context);
    }

    public CommonFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void onRetryClick(View v) {
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    public void init(Context context) {
        setGravity( Gravity.CENTER);
        if(inListView){
            // ListView footers need AbsListView.LayoutParams; other parents get plain ViewGroup
            // params.
            setLayoutParams( new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        }else{
            setLayoutParams( new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ViewInflaterProvider.from(context).getLayoutInflater().inflate(R.layout.layout_community_common_footer, this);
        progressBar = (ProgressBar) findViewById(R.id.pb_footer);
        footerText = (TextView) findViewById(R.id.tv_footer);
        SkinUtils.applyTo(this, DeviceUtils2.getDeviceValue(getContext()));
    }

    public void updateState(int state, String text) {
        // Cleared first so that only the error state, which sets it again, leaves the text
        // clickable. A tap with no RetryListener set does nothing.
        footerText.setOnClickListener(null);
        switch (state) {
            case STATE_LOADING: // 正在加载
                this.state = state;
                progressBar.setVisibility(View.VISIBLE);
                if (StringUtils.isEmpty(text)) {
                    footerText.setText(TEXT_LOADING);
                } else {
                    footerText.setText(text);
                }
                break;
            case STATE_IDLE: {
                this.state = state;
                progressBar.setVisibility( View.GONE);
                if (StringUtils.isEmpty(text)) {
                    footerText.setText(TEXT_PULL_TO_LOAD);
                } else {
                    footerText.setText(text);
                }
            }
            break;
            case STATE_NO_MORE: { // 没有更多数据
                this.state = state;
                progressBar.setVisibility( View.GONE);

                if (StringUtils.isEmpty(text)) {
                    footerText.setText(TEXT_ALL_LOADED);
                } else {
                    footerText.setText(text);
                }
            }
            break;
            case STATE_EMPTY: {
                // STATE_EMPTY blanks the text but leaves the progress bar as the previous state
                // set it.
                this.state = state;
                footerText.setText("");
            }
            break;
            case STATE_ERROR: { // 出错
                this.state = state;
                progressBar.setVisibility( View.GONE);

                if (StringUtils.isEmpty(text)) {
                    footerText.setText(TEXT_LOAD_FAILED_RETRY);
                } else {
                    footerText.setText(text);
                }
                footerText.setOnClickListener( v -> onRetryClick(v));

            }
            break;
            // Unknown values change neither the state nor the views, though the click listener has
            // already been removed.
            default:
                break;
        }
    }
    public int getCurrentState() {
        return state;
    }



    public void setClickRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }



    public interface RetryListener {
        void onRetry();
    }

    public void setInListView(boolean inListView) {
        this.inListView = inListView;
    }

    public void setState(int state){
        // Passing an empty text makes each state fall back to its built-in text.
        updateState(state,"");
    }
}
