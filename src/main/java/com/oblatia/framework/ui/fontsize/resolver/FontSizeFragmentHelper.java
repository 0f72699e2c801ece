/*
 * Attaches one fragment lifecycle listener per activity, so that the font-size resolver is told
 * whenever a fragment's view is destroyed. Each listener is stored in a map keyed by the
 * activity's hash code. That lets unregister detach the exact instance that register attached, so
 * the two calls should be paired for the same activity.
 */
package com.oblatia.framework.ui.fontsize.resolver;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.oblatia.framework.ui.fontsize.FontSizeResolver;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

public class FontSizeFragmentHelper {
	/**
	 * Keys come from activityKey, so lookups work only for the same activity object's hash code;
	 * the map is not synchronized.
	 */
	private HashMap<String, FragmentManager.FragmentLifecycleCallbacks> callbacksByActivity = new HashMap<>();

	private FragmentManager.FragmentLifecycleCallbacks createCallbacks() {
		return new FragmentManager.FragmentLifecycleCallbacks() {
			@Override
			public void onFragmentCreated(FragmentManager fm, Fragment f, Bundle savedInstanceState) {
				super.onFragmentCreated(fm, f, savedInstanceState);
				LogUtils.log("FontSizeResolver", "onFragmentCreated name:" + f.getClass().getName());
			}

			@Override
			public void onFragmentViewDestroyed(FragmentManager fm, Fragment f) {
				try {
					// Exceptions from the resolver are caught here so they do not escape into the
					// fragment manager's callback dispatch.
					FontSizeResolver.getInstance().onFragmentDestroy(f);
					LogUtils.log("FontSizeResolver", "onFragmentViewDestroyed name:" + f.getClass().getName());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

	private String activityKey(FragmentActivity activity){
		return activity.hashCode() + "";
	}

	public void register(FragmentActivity activity) {
		if (activity != null) {
			try {
				FragmentManager.FragmentLifecycleCallbacks callback =  createCallbacks();
				callbacksByActivity.put(activityKey(activity), callback);
				// Passing true makes the listener recursive, so fragments in child fragment
				// managers are reported as well.
				activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(callback, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void unregister(FragmentActivity activity) {
		if(activity != null){
			try {
				String key = activityKey(activity);
				if(callbacksByActivity.containsKey(key)){
					// Unregistration matches by instance, which is why the stored listener is
					// fetched rather than a new one created.
					activity.getSupportFragmentManager().unregisterFragmentLifecycleCallbacks(callbacksByActivity.get(key));
					callbacksByActivity.remove(key);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
