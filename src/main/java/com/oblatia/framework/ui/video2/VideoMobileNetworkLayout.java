/*
 * Shows a vertical, centred prompt with the video's size and duration when the video is about to
 * play over a mobile network. The continue button hands control back to the video view through
 * continueOnMobileNet. showLayout makes this prompt and the cover visible and hides the video
 * view's other overlays and progress bars. While the view is attached to a window, a
 * TextSizeUpdater registered with ScreenEventBus enlarges or shrinks the texts as the player
 * switches between full and normal screen. setVideoView must be called before showLayout or a
 * continue click, since both dereference the stored video view.
 */
package com.oblatia.framework.ui.video2;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblatia.framework.inflater.ViewInflaterProvider;
import com.oblatia.framework.ui.R;

public class VideoMobileNetworkLayout extends LinearLayout {

	private TextView sizeTextView;
	private TextView nowifiTextView;
	private TextView collectTextView;
	private TextView continueTextView;
	private TextView timeTextView;
	private BaseVideoView videoView;

	public VideoMobileNetworkLayout(Context context) {
		this(context, null);
	}

	public VideoMobileNetworkLayout(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public VideoMobileNetworkLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		ViewInflaterProvider.from(context).getLayoutInflater().inflate(R.layout.base_video_mobile_network_layout, this);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER);
		sizeTextView = findViewById(R.id.video_mobile_network_size_tv);
		timeTextView = findViewById(R.id.video_mobile_network__time_tv);
		nowifiTextView = findViewById(R.id.video_mobile_network_nowifi_tv);
		collectTextView = findViewById(R.id.video_mobile_network__collect_tv);
		continueTextView = findViewById(R.id.video_mobile_network_continue_tv);
		// The listener reads videoView only at click time, so setVideoView may come after
		// construction as long as it precedes the first click.
		setContinueClickListener();
	}

	private void setContinueClickListener() {
		continueTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				videoView.continueOnMobileNet();
			}
		});
	}

	/**
	 * Picks text_size_16 in full screen and text_size_14 otherwise; getDimension returns pixels,
	 * hence COMPLEX_UNIT_PX. The size and time texts are not resized.
	 */
	public void updateTextSize(boolean isFullScreen) {
		try {
			int dimen;
			if (isFullScreen) {
				dimen = R.dimen.text_size_16;
			} else {
				dimen = R.dimen.text_size_14;
			}
			nowifiTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimen));
			collectTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimen));
			continueTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(dimen));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showLayout() {
		setVisibility(VISIBLE);
		// The whole time/size row is hidden only when the size text is empty, e.g. if setVideoSize
		// was never called; nothing in this class makes that row visible again.
		if (TextUtils.isEmpty(sizeTextView.getText())) {
			findViewById(R.id.video_mobile_network__time_size_ll).setVisibility(View.GONE);
		}
		videoView.getVideoCoverImv().setVisibility(VISIBLE);
		videoView.getCompleteLayout().setVisibility(GONE);
		videoView.getDragLayout().setVisibility(GONE);
		videoView.getOperateLayout().setVisibility(GONE);
		videoView.getOperateLayout().setMuteIvVisibile(false);
		videoView.getVideoBottomProgressBar().setVisibility(GONE);
		videoView.getLoadingProgressBar().setVisibility(GONE);
	}

	public TextView getCollectTextView() {
		return collectTextView;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();//注册eventBus
		// Created once and reused across attach cycles, so the very instance that was added can be
		// found and removed on detach.
		if (screenModeListener == null) {
			screenModeListener = new TextSizeUpdater();
		}
		ScreenEventBus.getInstance().removeListener(screenModeListener);
		ScreenEventBus.getInstance().addListener(screenModeListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();//解绑eventBus
		// Unregistering keeps the singleton bus's listener list from holding on to this view after
		// it leaves the window.
		ScreenEventBus.getInstance().removeListener(screenModeListener);
	}

	private TextSizeUpdater screenModeListener;

	private class TextSizeUpdater implements VideoOperateLayout.ScreenModeListener {

		@Override
		public void onFullScreen() {
			updateTextSize(true);
		}

		@Override
		public void onNormalScreen() {
			updateTextSize(false);
		}
	}

	public void setVideoSize(String videoSize) {
		// showLayout hides the time/size row when this text is empty, so set it before showing the
		// layout.
		sizeTextView.setText(getContext().getString(R.string.video_size_format, videoSize));
	}

	public void setVideoTime(String videoTime) {
		timeTextView.setText(getContext().getString(R.string.video_time_format, videoTime));
	}

	public void setVideoView(BaseVideoView videoView) {
		this.videoView = videoView;
	}
}
