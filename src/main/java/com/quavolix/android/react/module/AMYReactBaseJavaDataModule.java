/*
 * Base class giving React modules a family of promise helpers. Each promiseSuccess overload is
 * chosen by the Java type of the value and wraps it in the matching VelmefenReactManager result
 * object. promiseFail wraps an optional Throwable in an error result. Every helper logs under one
 * tag first and does nothing further when the promise is null, so callers need not check the
 * promise themselves.
 */
package com.quavolix.android.react.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.quavolix.android.react.manager.VelmefenReactManager;
import com.oblatia.sdk.core.LogUtils;

/**
 * RN 回调基类
 */
public abstract class AMYReactBaseJavaDataModule extends ReactContextBaseJavaModule {

    /**
     * Shared log tag for every helper in this class.
     */
    private static final String TAG = "REACT_DATA_MODULE";

    /**
     * Base for modules whose promises always resolve; success and failure are both wrapped result
     * objects built by VelmefenReactManager.
     */
    public AMYReactBaseJavaDataModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

	/**
	 * RN返回Promise Failure
	 */
	protected void promiseFail(Promise promise) {
		// Logging happens even when the promise is null.
		LogUtils.i(TAG, "promiseFail");
        if (null != promise) {
            // A null error means JS receives an error result with no cause attached.
            promise.resolve(VelmefenReactManager.createErrorResult(null));
        }
	}

	/**
	 * RN返回Promise success null
	 * 无返回值
	 */
	protected void promiseSuccess(Promise promise) {
		LogUtils.i(TAG, "promiseSuccess");
        if (null != promise) {
            promise.resolve(VelmefenReactManager.createSuccessResult());
        }
	}

	/**
	 * RN返回Promise Failure
	 *
	 * @param error   错误
	 */
	protected void promiseFail(Promise promise, Throwable error) {
		LogUtils.i(TAG, "promiseFail");
        if (null != promise) {
            // Failure is delivered through resolve, never reject, so JS must inspect the result
            // object rather than rely on a catch.
            promise.resolve(VelmefenReactManager.createErrorResult(error));
        }
	}

	/**
	 * RN返回 Promise
	 */
	protected void promiseSuccess(Promise promise, String value) {
		// String concatenation logs a null value as "null", and the full value is written to the
		// log.
		LogUtils.i(TAG, "promiseSuccess : " + value);
        if (null != promise) {
            promise.resolve(VelmefenReactManager.createStringResult(value));
        }
	}

	/**
	 * RN返回 Promise
	 */
	protected void promiseSuccess(Promise promise, boolean value) {
		// The boolean overload is the one chosen when a module reports a flag such as a running
		// state.
		LogUtils.i(TAG, "promiseSuccess : " + value);
        if (null != promise) {
            promise.resolve(VelmefenReactManager.createBooleanResult(value));
        }
	}

	/**
	 * RN返回 Promise
	 */
	protected void promiseSuccess(Promise promise, WritableNativeMap map) {
		LogUtils.i(TAG, "promiseSuccess");
        if (null != promise) {
            promise.resolve(VelmefenReactManager.createMapResult(map));
        }
	}

	/**
	 * RN返回 Promise
	 */
	protected void promiseSuccess(Promise promise, WritableNativeArray map) {
		LogUtils.i(TAG, "promiseSuccess");
        if (null != promise) {
            promise.resolve(VelmefenReactManager.createArrayResult(map));
        }
	}

	/**
	 * RN返回 Promise
	 */
	protected void promiseSuccess(Promise promise, double value) {
		LogUtils.i(TAG, "promiseSuccess");
        if (null != promise) {
            // An int argument with no closer overload widens to this double version.
            promise.resolve(VelmefenReactManager.createDoubleResult(value));
        }
	}

}
