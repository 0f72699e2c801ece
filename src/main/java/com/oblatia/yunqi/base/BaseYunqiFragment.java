/*
 * Base fragment that tracks visibility through a FragmentStateHelper, forwards lifecycle events to
 * a segment manager and acts as a cache backend registered in CacheRegistry between onCreate and
 * onDestroy. Hidden-state and user-visible-hint changes go to the state helper, which is also the
 * object the fragment's Host wraps. getHostActivity returns the activity stored in onAttach, so it
 * is null before attachment.
 */
package com.oblatia.yunqi.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.oblatia.period.base.R;
import com.oblatia.period.base.activity.PeriodBaseFragment;
import com.oblatia.segment.Host;
import com.oblatia.segment.SegmentManager;
import com.oblatia.segment.SegmentManagerKt;
import com.oblatia.yunqi.base.cache.CacheDelegate;
import com.oblatia.yunqi.base.cache.CacheRegistry;
import com.oblatia.yunqi.base.utils.FragmentStateHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BaseYunqiFragment extends PeriodBaseFragment implements YunqiHost {

	protected FragmentActivity activity;
	private Handler handler;

	/**
	 * Read during field initialization to build the state helper, so an override takes effect at
	 * construction time.
	 */
	public boolean isStateful() {
		return false;
	}

	/**
	 * Must stay declared above host: field initializers run in textual order, and host is built
	 * from this helper.
	 */
	private final FragmentStateHelper<Object> stateHelper = new FragmentStateHelper<>(this, this.isStateful());
	private final Host host = new Host(this.stateHelper);

	@NotNull
	public Host asHost() {
		return this.host;
	}

	/**
	 * Gives the root view a transparent background and hides the title bar.
	 */
	protected void initRootView() {
		this.getRootView().setBackgroundResource(R.color.bg_transparent);
		this.setTitleBarVisible(false);
	}

	protected void runOnMainThread(@NotNull Runnable run) {
		// Runs the task immediately on the main thread; from any other thread it is posted to the
		// main-looper handler, so it runs later and is dropped if onDestroy clears the handler
		// first.
		if (Looper.getMainLooper() == Looper.myLooper()) {
			run.run();
		} else {
			this.getHandler().post(run);
		}
	}

	@NotNull
	protected Handler getHandler() {
		if (this.handler == null) {
			this.handler = new Handler(Looper.getMainLooper());
		}
		return this.handler;
	}

	@Override
	@NotNull
	public FragmentActivity getHostActivity() {
		return this.activity;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SegmentManager manager = SegmentManagerKt.getSegmentManager(this);
		if (manager != null) {
			manager.dispatchActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException when the host activity is not a FragmentActivity.
		this.activity = (FragmentActivity) activity;
	}

	@Override
	public void onConfigurationChanged(@NotNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SegmentManager manager = SegmentManagerKt.getSegmentManager(this);
		if (manager != null) {
			manager.dispatchConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered under getName, and onDestroy unregisters under the same name, so that name
		// must stay stable for the fragment's lifetime.
		CacheRegistry.Holder.forKey(getName()).register(this);
	}

	@Override
	public void onDestroy() {
		if (this.handler != null) {
			// Clears all pending posts, including those queued by runOnMainThread, before the
			// fragment goes away.
			this.handler.removeCallbacksAndMessages(null);
		}
		CacheRegistry.Holder.forKey(getName()).unregister(this);
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		this.stateHelper.onHiddenChanged(hidden);
	}

	@Override
	@NotNull
	public FragmentStateHelper<Object> getStateHelper() {
		return this.stateHelper;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		this.stateHelper.onUserVisibleHintChanged(isVisibleToUser);
	}

	@Override
	@Nullable
	public Object fetch(@NotNull Object key) {
		return CacheDelegate.delegateGet(this, key);
	}

	@Override
	@NotNull
	public String getName() {
		return CacheDelegate.describe(this);
	}

	@Override
	@Nullable
	public Object put(@NotNull Object key, @NotNull Object value) {
		return CacheDelegate.delegatePut(this, key, value);
	}

	@Override
	@Nullable
	public Object delete(@NotNull Object key) {
		return CacheDelegate.delegateRemove(this, key);
	}

}
