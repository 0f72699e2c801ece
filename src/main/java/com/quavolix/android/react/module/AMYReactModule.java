/*
 * Performs one blocking HTTP request for JS and resolves the promise with the status code and
 * response text. The host is resolved from baseURL and, when no relative URL is given, any query
 * part is split off to serve as one. Headers are copied, and a content type containing "form"
 * sends the parameters as typed form fields; otherwise only the "string" parameter is sent as the
 * raw body. An exception or an unsupported parameter type fails the promise without details.
 */
package com.quavolix.android.react.module;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.quavolix.android.react.util.BundlePaths;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.util.Map;

@Deprecated
@ReactModule(name = AMYReactModule.TAG)
public class AMYReactModule extends BaseVelmefenReactModule {
	/**
	 * Both the module name exposed to JS and the log tag.
	 */
	public static final String TAG = "AMYReactModule";
	private static final String REQUEST_BODY_KEY_CODE = "code";
	private static final String REQUEST_BODY_KEY_RESULT = "result";
	private static final String REQUEST_BODY_KEY_STRING = "string";

	public AMYReactModule(int velmefenId, ReactApplicationContext reactContext) {
		super(velmefenId, reactContext);
	}

	@Override
	public String getName() {
		return TAG;
	}


	@ReactMethod
	public void request(String baseURL, String relativeURL, String method, ReadableMap headers,
						ReadableMap parameter, Promise promise) {
		try {
			String originHost = UiHostConfig.resolveHost(baseURL);
			// 未给出相对地址且地址含 "?" 时，从 "?" 处拆分出主机与相对地址
			if (StringUtils.isEmpty(relativeURL) && originHost.contains("?")) {
				int index = originHost.indexOf("?");
				String reRelativeURL = originHost.substring(index, originHost.length());
				originHost = originHost.substring(0, index);
				LogUtils.print(TAG, "host is :" + originHost + ",relativeUrl is " + reRelativeURL);
				relativeURL = reRelativeURL;
			}

			// Uses Mountain.getInstance for the host, unlike AMYNetworkingModule's uncached
			// instance.
			RequestBuilder requestBuilder = Mountain.getInstance(
					originHost
			).createRequestBuilder()
					.method(method);

			// The relative URL is applied only when non-empty, whether it was passed in or split
			// off above.
			if (!StringUtils.isEmpty(relativeURL)) {
				requestBuilder.relativeUrl(relativeURL);
			}
			Map<String, Object> headersDict = BundlePaths.toMap(headers);
			Map<String, Object> params = BundlePaths.toMap(parameter);
			String contentType = null;
			// 逐个添加请求头，遇到 content-type 时记录其值
			if (null != headersDict && headersDict.size() > 0) {
				for (Map.Entry<String, Object> item : headersDict.entrySet()) {
					// A null header value is sent as an empty string, and a non-String value
					// throws ClassCastException, which the outer catch handles.
					if (item.getValue() == null) {
						requestBuilder.header(item.getKey(), "");
					} else {
						requestBuilder.header(item.getKey(), (String) item.getValue());
					}
					if (StringUtils.isEqual(item.getKey(), "content-type")) {
						contentType = (String) item.getValue();
					}
				}
			}
			// Form content types send typed fields; any other type sends the raw "string" body.
			if (StringUtils.contains(contentType, "form")) {
				if (null != params && params.size() > 0) {
					for (Map.Entry<String, Object> item : params.entrySet()) {
						Object obj = item.getValue();
						if (obj == null) {
							requestBuilder.paramString(item.getKey(), null);
							continue;
						}
						// These are exact class checks that route each boxed type to its typed
						// param method.
						if (obj.getClass() == Integer.class) {
							requestBuilder.paramInt(item.getKey(), (Integer) obj);
							continue;
						}
						if (obj.getClass() == Long.class) {
							requestBuilder.paramLong(item.getKey(), (Long) obj);
							continue;
						}
						if (obj.getClass() == Float.class) {
							requestBuilder.paramFloat(item.getKey(), (Float) obj);
							continue;
						}
						if (obj.getClass() == Boolean.class) {
							requestBuilder.paramBoolean(item.getKey(), (Boolean) obj);
							continue;
						}
						if (obj.getClass() == String.class) {
							requestBuilder.paramString(item.getKey(), (String) obj);
							continue;
						}
						if (obj.getClass() == Double.class) {
							requestBuilder.paramDouble(item.getKey(), (Double) obj);
							continue;
						}
						// An unsupported value type, such as a nested map or array, aborts the
						// request before sending.
						LogUtils.i(TAG, "不识别的参数");
						promiseFail(promise);
						return;
					}
				}
			} else {
				if (null != params && params.size() > 0) {
					// Other parameters are ignored, and a missing "string" entry passes null as
					// the body.
					requestBuilder.body((String) params.get(REQUEST_BODY_KEY_STRING));
				}
			}
			// Blocks the calling thread until the response arrives.
			HttpResult httpResult = requestBuilder.build().execute();
			WritableNativeMap result = new WritableNativeMap();
			result.putInt(REQUEST_BODY_KEY_CODE, httpResult.getCode());
			result.putString(REQUEST_BODY_KEY_RESULT, httpResult.getResult());
			promiseSuccess(promise, result);
		} catch (Exception e) {
			// The exception is only printed; JS receives a failure without an error object.
			e.printStackTrace();
			promiseFail(promise);
		}
	}

}
