/*
 * Contract for a cache backend that also exposes its visibility state helper and its hosting
 * FragmentActivity; BaseYunqiFragment implements it.
 */
package com.oblatia.yunqi.base;

import android.support.v4.app.FragmentActivity;

import com.oblatia.yunqi.base.cache.CacheBackend;
import com.oblatia.yunqi.base.utils.FragmentStateHelper;

import org.jetbrains.annotations.NotNull;

public interface YunqiHost extends CacheBackend {
	@NotNull
	public FragmentStateHelper<Object> getStateHelper();

	@NotNull
	public FragmentActivity getHostActivity();
}
