/*
 * Hosts a React Native app whose bundle source, entry module, packages and launch options live in
 * activity fields that a custom delegate and native host read on demand. onCreate first lets the
 * subclass prepare a bundle in prepareBundle. It then builds the package list, starting with
 * MainReactPackage, and lets the subclass add more. Only then does it call the parent onCreate.
 * loadFromAssets and loadFromBundleFile set one bundle source, clear the other, and then load the
 * named app.
 */
package com.quavolix.android.react.ui;

import android.app.Activity;
import android.os.Bundle;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;
import com.quavolix.android.react.ReactManager;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public abstract class QuavolixReactActivity extends ReactActivity {
	private QuavolixReactDelegate delegate;
	private List<ReactPackage> reactPackages;
	private String jsMainModuleName;
	private String bundleAssetName;
	private String jsBundleFile;
	private Bundle launchOptions;

	public class QuavolixReactDelegate extends ReactActivityDelegate {
		public QuavolixReactDelegate(Activity activity) {
			// The main component name is passed as null; the app is started later through loadApp
			// with an explicit name.
			super(activity, null);
		}

		@Override
		protected Bundle getLaunchOptions() {
			return launchOptions;
		}

		@Override
		protected ReactNativeHost getReactNativeHost() {
			return reactNativeHost;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
	}

	/**
	 * Built when the activity is constructed, but each getter reads the activity's fields when
	 * called, so values set before loading are the ones the host uses.
	 */
	private final ReactNativeHost reactNativeHost = new ReactNativeHost(ReactManager.getInstance().getApplication()) {
		@Override
		public String getBundleAssetName() {
			return bundleAssetName;
		}

		@Override
		protected String getJSBundleFile() {
			return jsBundleFile;
		}

		@Override
		public String getJSMainModuleName() {
			return jsMainModuleName;
		}

		@Override
		public List<ReactPackage> getPackages() {
			return reactPackages;
		}

		@Override
		public boolean getUseDeveloperSupport() {
			return isDeveloperSupportEnabled();
		}
	};

	private final void setJsMainModuleName(String name) {
		jsMainModuleName = name;
	}

	private final void setBundleAssetName(String name){
		bundleAssetName = name;
	}

	private final void setJsBundleFile(String path){
		jsBundleFile = path;
	}

	private final void setLaunchOptions(Bundle options){
		launchOptions = options;
	}

	private final void loadAppFromName(String appName) {
		loadApp(appName);
	}

	@Override
	protected ReactActivityDelegate createReactActivityDelegate() {
		if (this.delegate == null) {
			this.delegate = new QuavolixReactDelegate(this);
		}

		return this.delegate;
	}

	protected abstract void addReactPackages(List<ReactPackage> reactPackages);

	protected abstract void prepareBundle(Bundle savedInstanceState);

	public String getReactAssetName() {
		return bundleAssetName;
	}

	public String getReactBundleName() {
		return jsBundleFile;
	}

	public String getReactJSModuleName() {
		return jsMainModuleName;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		prepareBundle(savedInstanceState);
		initReactPackages();
		addReactPackages(reactPackages);
		// The parent onCreate runs last so the packages and bundle settings above are in place
		// before React setup begins.
		super.onCreate(savedInstanceState);
	}

	private void initReactPackages() {
		reactPackages = new ArrayList<>();
		reactPackages.add(new MainReactPackage());
	}

	protected final void loadFromAssets(String assetName, String appName, Bundle options) {
		setBundleAssetName(assetName);
		// Clearing the file path leaves the asset name as the only source the host reports.
		setJsBundleFile(null);
		setJsMainModuleName(appName);
		setLaunchOptions(options);
		loadAppFromName(appName);
	}

	protected final void loadFromBundleFile(String bundleFile, String appName, Bundle options) {
		setBundleAssetName(null);
		setJsBundleFile(bundleFile);
		setJsMainModuleName(appName);
		setLaunchOptions(options);
		loadAppFromName(appName);
	}

	protected boolean isDeveloperSupportEnabled() {
		return false;
	}
}
