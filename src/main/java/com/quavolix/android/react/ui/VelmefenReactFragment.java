/*
 * Inflates the subclass layout with no parent, stores it as the root, then runs beforeInitView and
 * initView on it in that order.
 */
package com.quavolix.android.react.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.oblatia.framework.ui.base.VelmefenFragment;
import com.oblatia.sdk.core.LogUtils;

public abstract class VelmefenReactFragment extends VelmefenFragment {
	private View mRootView;

	@Override
	protected ViewGroup getRootView() {
		// The cast requires the inflated layout root to be a ViewGroup; before onCreateView this
		// returns null.
		return (ViewGroup) mRootView;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
		String LOG_TAG = "VelmefenReactFragment";
		LogUtils.i(LOG_TAG, "onCreateView() start");
        mRootView = inflater.inflate(getLayout(), null);

		LogUtils.i(LOG_TAG, "onCreateView() end");
        beforeInitView(mRootView);
        initView(mRootView);
		return mRootView;
	}
}
