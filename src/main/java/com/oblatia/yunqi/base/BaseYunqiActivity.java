/*
 * Base activity that forwards lifecycle events to a segment manager and registers itself as a
 * cache backend. onCreate registers the activity in CacheRegistry under the name from
 * CacheDelegate.describe, and onDestroy unregisters it under that same name, so getName must
 * return the same value both times; fetch, put and delete forward to CacheDelegate with this
 * activity as owner. Activity results, configuration changes and back presses go to the
 * SegmentManager found for this activity, when there is one.
 */
package com.oblatia.yunqi.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.oblatia.period.base.activity.PeriodBaseActivity;
import com.oblatia.segment.Host;
import com.oblatia.segment.SegmentManager;
import com.oblatia.segment.SegmentManagerKt;
import com.oblatia.yunqi.base.cache.CacheBackend;
import com.oblatia.yunqi.base.cache.CacheDelegate;
import com.oblatia.yunqi.base.cache.CacheRegistry;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseYunqiActivity extends PeriodBaseActivity implements CacheBackend {

	protected Activity activity;
	private Handler handler;
	private final Host host = new Host(this);

	@NotNull
	protected Handler getMainHandler() {
		// Created on first use and bound to the main looper; onDestroy clears its pending work
		// only if it was ever created.
		if (this.handler == null) {
			this.handler = new Handler(Looper.getMainLooper());
		}
		return this.handler;
	}

	@NotNull
	public Host asHost() {
		return this.host;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SegmentManager manager = SegmentManagerKt.getSegmentManager(this);
		if (manager != null) {
			manager.dispatchActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		SegmentManager manager = SegmentManagerKt.getSegmentManager(this);
		// The segment manager gets the back press first; the default behavior runs only when there
		// is no manager or the manager returns false.
		if (manager == null || !manager.dispatchBackPressed()) {
			super.onBackPressed();
		}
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
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.activity = this;
		CacheRegistry.Holder.forKey(getName()).register(this);
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Passing null removes every pending callback and message, so nothing posted to this
			// handler runs after destroy.
			handler.removeCallbacksAndMessages(null);
		}
		CacheRegistry.Holder.forKey(getName()).unregister(this);
		super.onDestroy();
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

	@NotNull
	public BaseYunqiActivity getActivity() {
		return this;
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
