/*
 * Lets JavaScript read the loading state of the ReactView this module is bound to, and drive both
 * that state and the title bar of the current VelmefenReactActivity. getLoadingState resolves its
 * promise straight away. Every other setter is posted to the UI thread through uiThread, so it is
 * dropped when no VelmefenReactActivity is current. JS and the view exchange loading state as an
 * index from 0 to 5. getLoadingState and setLoadingState translate it with mirrored switches, so
 * any change to one mapping has to be made in the other as well.
 */
package com.quavolix.android.react.module;

import com.facebook.infer.annotation.Assertions;
import com.facebook.react.MeetyouReactBridge;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.UIManagerModule;
import com.quavolix.android.react.view.ReactView;
import com.oblatia.framework.ui.gray.ToastUtil;
import com.oblatia.framework.ui.views.LoadingView;
import com.oblatia.sdk.core.LogUtils;

@ReactModule(name = AMYReactNativeUIModule.REACT_CLASS)
public class AMYReactNativeUIModule extends BaseVelmefenReactModule {
    protected static final String REACT_CLASS = "AMYReactNativeUIModule";

    /**
     * hashCode identifies the ReactView this instance serves; getReactView compares each view of
     * the activity against it.
     */
    public AMYReactNativeUIModule(int hashCode, ReactApplicationContext context) {
        super(hashCode, context);
    }

    @ReactMethod
    public void getLoadingState(final Promise promise) {
        LogUtils.i(REACT_CLASS, "getLoadingState");
        final ReactView view = getReactView();
        if (view == null) {
            // When the bound view cannot be found, JS gets -1, the same value it gets for an
            // unrecognised status.
            promiseSuccess(promise, -1);
            return;
        }
        int loadingState = view.getLoadingStatus();
        // Stays -1 for any status that has no case below. Index 1 means no network and index 2
        // means loading, which is not the order of the cases.
        int promiseState = -1;
        // Map the view's loading status code to the state index reported to JS
        switch (loadingState) {
            // Zero passes through unchanged in both directions; setLoadingState also writes 0
            // directly.
            case 0:
                promiseState = 0;
                break;
            case LoadingView.STATUS_LOADING:
                promiseState = 2;
                break;
            case LoadingView.STATUS_NONETWORK:
                promiseState = 1;
                break;
            case LoadingView.STATUS_RETRY:
                promiseState = 3;
                break;
            case LoadingView.STATUS_NODATA:
                promiseState = 4;
                break;
            case LoadingView.STATUS_TIP:
                promiseState = 5;
                break;
            default:
        }
        promiseSuccess(promise, promiseState);
    }

    @ReactMethod
    public void requestLayout() {
        // Does nothing when there is no current VelmefenReactActivity. A null context makes
        // assertNotNull throw, which the catch below absorbs.
        uiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ReactApplicationContext reactContext = Assertions.assertNotNull(
                            getReactApplicationContext());
                    // Asks the UIManagerModule to complete its current batch, so pending view
                    // updates from JS are dispatched now.
                    reactContext.getNativeModule(UIManagerModule.class).onBatchComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @ReactMethod
    public void setLoadingState(final int state) {
        LogUtils.i(REACT_CLASS, "setLoadingState");
        uiThread(new Runnable() {
            @Override
            public void run() {
                final ReactView view = getReactView();
                if (view == null) return;
                // The raw JS index goes to setInvokedStatus before any mapping. An out-of-range
                // value such as 9 reaches it unchanged, while the view itself gets STATUS_NODATA
                // from the default branch.
                view.setInvokedStatus(true, state);
                // Map the state index from JS to the view's loading status code
                switch (state) {
                    case 0:
                        view.setLoadingStatus(0);
                        break;
                    case 1:
                        view.setLoadingStatus(LoadingView.STATUS_NONETWORK);
                        break;
                    case 2:
                        view.setLoadingStatus(LoadingView.STATUS_LOADING);
                        break;
                    case 3:
                        view.setLoadingStatus(LoadingView.STATUS_RETRY);
                        break;
                    case 4:
                        view.setLoadingStatus(LoadingView.STATUS_NODATA);
                        break;
                    case 5:
                        view.setLoadingStatus(LoadingView.STATUS_TIP);
                        break;
                    default:
                        // Any index outside 0 to 5 falls back to no data. For example,
                        // setLoadingState(9) followed by getLoadingState resolves 4, not 9.
                        view.setLoadingStatus(LoadingView.STATUS_NODATA);
                }
            }
        });
    }

    @ReactMethod
    public void setRightButtonEnable(final boolean enable) {
        LogUtils.i(REACT_CLASS, "setRightBtnEnable");
        uiThread(new Runnable() {
            @Override
            public void run() {
                // The activity is looked up again when the runnable runs, because the one that was
                // current when it was posted may have gone by then.
                if (getVelmefenActivity() != null) getVelmefenActivity().setRightBtnTextEnable(enable);
            }
        });
    }

    @ReactMethod
    public void setRightButtonImageUrl(final String imageUrl) {
        LogUtils.i(REACT_CLASS, "setRightButtonImageUrl");
        // This early return keeps the runnable from being posted when there is no activity. The
        // check inside the runnable covers the activity disappearing before it runs.
        if (getVelmefenActivity() == null) return;
        uiThread(new Runnable() {
            @Override
            public void run() {
                if (getVelmefenActivity() != null) getVelmefenActivity().setRightBtnImageUrl(imageUrl);
            }
        });
    }

    @ReactMethod
    public void setRightButtonOnClickListener(final String listener) {
        LogUtils.i(REACT_CLASS, "setRightBtn");
        if (getVelmefenActivity() == null) return;
        uiThread(new Runnable() {
            @Override
            public void run() {
                if (getVelmefenActivity() != null) getVelmefenActivity().setRightBtnOnClickListener(
                        listener);
            }
        });
    }

    @ReactMethod
    public void setRightButtonText(final String text) {
        LogUtils.i(REACT_CLASS, "setRightButtonText");
        if (getVelmefenActivity() == null) return;
        uiThread(new Runnable() {
            @Override
            public void run() {
                if (getVelmefenActivity() != null) getVelmefenActivity().setRightBtnText(text);
            }
        });
    }

    @ReactMethod
    public void setRightButtonTextColor(final int color) {
        LogUtils.i(REACT_CLASS, "setRightButtonTextColor");
        uiThread(new Runnable() {
            @Override
            public void run() {
                if (getVelmefenActivity() != null) {
                    // With a bridge listener present, the colour comes from the listener's getInt
                    // for the "color" key, and the JS colour is only its second argument. Without
                    // a listener, the JS colour is used directly.
                    if (MeetyouReactBridge.getBridge().getListener() != null) {
                        getVelmefenActivity().setRightBtnTextColor(MeetyouReactBridge.getBridge().getListener().getInt("color", color));
                    } else {
                        getVelmefenActivity().setRightBtnTextColor(color);
                    }
                }
            }
        });
    }

    @ReactMethod
    public void setTitle(final String title) {
        LogUtils.i(REACT_CLASS, "setTitle");
        uiThread(new Runnable() {
            @Override
            public void run() {
                if (getVelmefenActivity() != null) getVelmefenActivity().setTitleBarTitle(title);
            }
        });
    }

    @ReactMethod
    public void showToast(final String text) {
        LogUtils.i(REACT_CLASS, "showToast");
        // Called directly without uiThread, and uses the plain current Activity rather than the
        // VelmefenReactActivity cast.
        ToastUtil.show(getCurrentActivity(), text);
    }

    @Override
    public String getName() {
        // Must match the name in @ReactModule; both come from REACT_CLASS.
        return REACT_CLASS;
    }
}
