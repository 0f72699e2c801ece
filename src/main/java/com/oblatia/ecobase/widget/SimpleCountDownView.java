/*
 * A text view that shows a remaining count as HH:MM:SS and lowers it by one on each tick from the
 * shared CountDownManager. setRemainingTime must be called before startCountDown, which registers
 * the view only when the count is above zero. Each onTick decrements, reports to the listener,
 * then posts to a main-looper handler that either refreshes the text or finishes the countdown.
 * Finishing calls the listener's onFinish and unregisters the view from the manager.
 */
package com.oblatia.ecobase.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.oblatia.ecobase.listener.OnCountDownListener;
import com.oblatia.ecobase.utils.CountDownManager;
import com.oblatia.sdk.core.Logger;

public class SimpleCountDownView extends AppCompatTextView implements CountDownManager.CountDownTickListener {
	public static final int MSG_COUNT_TICK = 10010;
	public static final int MSG_FINISH = 10011;
	public OnCountDownListener listener;
	private boolean attachedToWindow;
	protected boolean running = false;
	private long remainingTime;

	/**
	 * Bound to the main looper, so the text update and onFinish take place on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
					case MSG_COUNT_TICK:
						String time = formatTime(remainingTime);
						setText(time);
						break;
					case MSG_FINISH:
						if (listener != null) {
							listener.onFinish();
						}
						release();
						break;
					default:
						break;
				}
			}
		}
	};

	public SimpleCountDownView(Context context) {
		this(context, null);
	}

	public SimpleCountDownView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}


	public SimpleCountDownView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
	}

	private void release() {
		Logger.i("VVVVVV", "SimpleCountDownView----release()");
		setRun(false);
		CountDownManager.getInstance().removeListener(this);
	}

	private void tick() {
		if (isRunning()) {
			// The test is below zero, not zero: from 1, one tick shows 00:00:00 and the next
			// reaches -1, which is reset to 0 and finishes.
			if (remainingTime < 0) {
				remainingTime = 0;
				handler.sendEmptyMessage(MSG_FINISH);
				// Unregisters at once so no further ticks arrive; the MSG_FINISH handling calls
				// release again.
				release();
			} else if (attachedToWindow) {
				handler.sendEmptyMessage(MSG_COUNT_TICK);
			}
		}
	}

	@Override
	public void onTick() {
		remainingTime = remainingTime - 1;

		if (getOnCountDownListener() != null) {
			// The listener gets the already decremented value, which is -1 on the final tick.
			getOnCountDownListener().onTick(remainingTime);
		}
		tick();
	}

	@Override
	public Handler getHandler() {
		return handler;
	}


	public OnCountDownListener getOnCountDownListener() {
		return listener;
	}


	public boolean isRunning() {
		return running;
	}

	/**
	 * 格式化时间
	 */
	public String formatTime(long remainingTime) {
		// The value is read as seconds: 3725 gives hour 1, minute 2, second 5 and the text
		// 01:02:05; 100 hours or more prints three hour digits.
		long hour = remainingTime / 3600;
		long minute = (remainingTime % 3600) / 60;
		long second = remainingTime % 60;

		StringBuffer buffer = new StringBuffer();
		buffer.append(hour < 10 ? "0" + hour : hour);
		buffer.append(":");
		buffer.append(minute < 10 ? "0" + minute : minute);
		buffer.append(":");
		buffer.append(second < 10 ? "0" + second : second);

		return buffer.toString();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		attachedToWindow = true;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attachedToWindow = false;
	}

	public void startCountDown() {
		try {
			// The running flag is set even when the count is zero or less, though no ticks arrive
			// in that case.
			setRun(true);
			if (remainingTime > 0) {
				CountDownManager.getInstance().start();
				CountDownManager.getInstance().addListener(this);
			}
		} catch (Exception e) {
			Logger.exception("Exception", e);
			Logger.error("VVVVVV", e.getMessage());
		}
	}


	public void stopCountDown() {
		Logger.i("VVVVVV", "SimpleCountDownView----stopCountDown()");
		setRun(false);
		CountDownManager.getInstance().removeListener(this);
	}

	/**
	 * 设置剩余时间
	 */
	public void setRemainingTime(long remainingTime) {
		this.remainingTime = remainingTime;

	}

	/**
	 * 设置倒计时监听
	 */
	public void setOnCountDownListener(OnCountDownListener listener) {
		this.listener = listener;
	}

	public void setRun(boolean run) {
		running = run;
	}
}
