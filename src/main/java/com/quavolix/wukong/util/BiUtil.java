/*
 * Static helpers for the exposure code that work out which page a view belongs to and build the
 * keys used to tell views apart. collectExposeInfo is the core. It prefers the fragment, activity
 * or host in the given PageContext, and otherwise falls back to the view's own context or the top
 * activity. For a FrameworkActivity it searches the activity's fragments for the view, retrying
 * once after 100 ms when none matches, and hands the result to the callback as an ExposureRecord.
 * buildKey joins a page hash and a key into that record's key. The other methods resolve an
 * activity or page name from a view, check the device build year, and turn a url's params value
 * into a map.
 */
package com.quavolix.wukong.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.dilutions.parser.ParamDecoder;
import com.oblatia.framework.base.FrameworkActivity;
import com.oblatia.framework.fragment.FragmentHost;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;
import com.quavolix.wukong.analytics.entity.ExposureRecord;
import com.quavolix.wukong.analytics.entity.PageContext;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 可视化埋点辅助类
 */
public class BiUtil {
    private static final String tag = "QuavolixBiUtil";

    /**
     * 生成属性名称
     *
     * @param topKey
     * @param key
     * @return
     */
    public static String buildKey(String topKey, String key) {
        // When StringUtils.isNull holds for either part, the key is empty rather than partial.
        // Example: buildKey("12345", "banner") gives "12345;banner".
        if (StringUtils.isNull(topKey) || StringUtils.isNull(key)) {
            return "";
        }

        String appendTopKey = BiUtil.appendSeparator(topKey);
        return String.format("%s%s", appendTopKey, key);
    }

    /**
     * 收集view的context信息，用于后续生成每个view的统一标记，便于自定义曝光策略
     *
     * @param view
     * @param context
     * @param contextCallback
     * @param isDelay
     */
    public static void collectExposeInfo(final View view, final PageContext context, ResultCallback contextCallback, boolean isDelay) {
        try {
            // A view without a context produces no callback at all.
            if (null == view
                    || null == view.getContext()) {
                DebugLog2.debug(tag, "context is null don't add expose this view");
                return;
            }

            {
                // Page choice: fragment first, then activity, then fragment host; each is used
                // only when the one before it is null.
                Fragment fragment = context.getFragment();
                Activity activity = context.getActivity();
                FragmentHost fragmentHost = context.getFragmentHost();
                if (fragment != null
                        || activity != null
                        || fragmentHost != null) {
                    Object page;
                    if (fragment != null) {
                        page = fragment;
                    } else {
                        page = activity;
                    }

                    if (page == null) {
                        page = fragmentHost;
                    }

                    // pageHash is the chosen page's hashCode as a string, and key is
                    // pageHash;contextKey, so the same context key on two different pages gives
                    // two different keys.
                    ExposureRecord data = new ExposureRecord();
                    data.pageHash = "" + page.hashCode();

                    data.key = buildKey(data.pageHash, context.getKey());

                    data.viewHash = "" + view.hashCode();

                    // activityHash follows the same order: the context's activity, else the
                    // fragment's activity, else the host's activity; with none found it is the
                    // empty string.
                    if (activity != null) {
                        data.activityHash = "" + activity.hashCode();
                    } else if (fragment != null && fragment.getActivity() != null) {
                        data.activityHash = "" + fragment.getActivity().hashCode();
                    } else if (fragmentHost != null && fragmentHost.getActivity() != null) {
                        data.activityHash = "" + fragmentHost.getActivity().hashCode();
                    } else {
                        data.activityHash = "";
                    }

                    data.pageName = page.getClass().getSimpleName();

                    // Returns right after the callback, so the view-context search below runs only
                    // when the PageContext holds no page.
                    contextCallback.onResult(data);
                    return;

                }
            }

            Context viewContext = view.getContext();
            if (viewContext != null) {
                // A context that is not an Activity is replaced with the top activity of the stack
                // when one exists; otherwise the original context stays and its hash is used.
                if (!(viewContext instanceof Activity)) {
                    Activity activity = ActivityStackManager.getInstance().getActivityStack().getTopActivity();
                    if (activity != null) {
                        viewContext = activity;
                    }
                }
            }

            String realhashCode = "" + viewContext.hashCode();
            String simpleName = viewContext.getClass().getSimpleName();
            if (viewContext instanceof FrameworkActivity) {
                FrameworkActivity frameworkActivity = (FrameworkActivity) viewContext;
                List<Fragment> currentFragments = frameworkActivity.getSupportFragmentManager().getFragments();
                // With no fragments, the activity is the page, so pageHash and activityHash are
                // both its hash.
                if (currentFragments == null || currentFragments.size() == 0) {
                    if (contextCallback != null) {
                        if (StringUtils.isNotEmpty("" + viewContext.hashCode())) {
                            ExposureRecord exposureProxyView = new ExposureRecord();
                            exposureProxyView.pageHash = realhashCode;
                            exposureProxyView.key = buildKey(exposureProxyView.pageHash, context.getKey());

                            exposureProxyView.viewHash = "" + view.hashCode();

                            exposureProxyView.activityHash = realhashCode;

                            exposureProxyView.pageName = simpleName;

                            contextCallback.onResult(exposureProxyView);
                        }
                    }
                    return;
                }

                // 在各个fragment中查找与该view同id的view，以确定view所属的fragment
                View foundedView = null;
                // Matches by id only. The first fragment whose tree holds a view with this id, or
                // with the id of this view's first child, is taken as the owner, and its hash
                // replaces realhashCode.
                for (int i = 0; i < currentFragments.size(); i++) {
                    Fragment currentFragment = currentFragments.get(i);
                    if (currentFragment != null && currentFragment.getView() != null) {
                        foundedView = currentFragment.getView().findViewById(view.getId());
                        if (foundedView == null && view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
                            foundedView = currentFragment.getView().findViewById(((ViewGroup) view).getChildAt(0).getId());
                        }

                        if (foundedView != null) {
                            realhashCode = "" + currentFragment.hashCode();
                            break;
                        }
                    }
                }

                if (foundedView == null) {
                    // One retry: the view is looked up again after 100 ms with isDelay false, so a
                    // miss on the retry falls through to the activity hash instead of scheduling
                    // again. new Handler() binds to the calling thread's Looper, so this path
                    // needs a thread that has one.
                    if (isDelay) {
                        final ResultCallback finalContextCallback = contextCallback;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                BiUtil.collectExposeInfo(view, context, finalContextCallback, false);
                            }
                        }, 100);

                        return;
                    }

                    // Without a retry, the record keeps the activity's hash as its pageHash.
                    LogUtils.debug(tag, "view don't find parent(activity or fragment) , will instand of activity context hashcode : " + context.getKey());
                }
            }

            // This record's pageHash is realhashCode, which may be a fragment's hash; its
            // activityHash is the activity's hash.
            if (contextCallback != null) {
                if (StringUtils.isNotEmpty("" + viewContext.hashCode())) {
                    ExposureRecord exposureProxyView = new ExposureRecord();
                    exposureProxyView.pageHash = realhashCode;
                    exposureProxyView.key = buildKey(exposureProxyView.pageHash, context.getKey());
                    exposureProxyView.viewHash = "" + view.hashCode();
                    exposureProxyView.pageName = simpleName;
                    exposureProxyView.activityHash = "" + viewContext.hashCode();

                    contextCallback.onResult(exposureProxyView);
                }
            }

        } catch (Exception e) {
            // Failures anywhere, such as a null PageContext, are printed and produce no callback.
            e.printStackTrace();
        }
    }

    /**
     * Appends a semicolon, the separator used by buildKey.
     */
    public static String appendSeparator(String key) {
        return String.format("%s;", key);
    }

    /**
     * Unwraps one level only: a wrapper whose base is itself a wrapper yields null.
     */
    public static Activity getActivityFromWrapper(ContextWrapper wrapper) {
        if (null == wrapper) {
            return null;
        }

        Context base = wrapper.getBaseContext();
        if (null == base) {
            return null;
        }

        if (base instanceof Activity) {
            return (Activity) base;
        } else {
            return null;
        }
    }

    /**
     * 获取view对于的act的hashcode
     *
     * @param view
     * @return
     */
    public static int getActivityHash(View view) {
        // -1 means no activity was found: a null view, a null context, or a context that is
        // neither an Activity nor a ContextWrapper directly around one.
        int hashcode = -1;

        if (view == null) {
            return hashcode;
        }

        Context context = view.getContext();
        if (context == null) {
            return hashcode;
        }

        if (context instanceof Activity) {
            hashcode = context.hashCode();
        } else if (context instanceof ContextWrapper) {
            ContextWrapper wrapper = (ContextWrapper) context;
            Context contextBase = wrapper.getBaseContext();
            if (contextBase instanceof Activity) {
                hashcode = contextBase.hashCode();
            }
        }

        return hashcode;
    }

    /**
     * 获取页面名称
     *
     * @param view
     * @return
     */
    public static String getPageName(View view) {
        //root视图
        View rootView = view;
        Context context;
        // Climbs the parent chain while the view's context is an Application, stopping at the
        // first view whose context is not, or at the root.
        while ((rootView.getContext() instanceof Application)
                && rootView.getParent() != null
                && rootView.getParent() instanceof View) {
            rootView = (View) rootView.getParent();
        }

        context = rootView.getContext();

        //如果获取不到页面统计的数据，则使用class的名称
        Activity targetContext = (context instanceof Activity) ? (Activity) context : getActivityFromWrapper((ContextWrapper) context);
        String pageName = "";
        if (targetContext != null) {
            if (targetContext instanceof FrameworkActivity) {
                pageName = ((FrameworkActivity) targetContext).getPageName();
            } else {
                pageName = targetContext.getClass().getSimpleName();
            }
        }

        //如果跟ChannelUtil里面的页面名一致了
        if (TextUtils.equals(ChannelUtil.getPageName(), pageName)) {
            pageName = ChannelUtil.getCustomSource();
        }

        return pageName;
    }

    /**
     * 获取页面名称，如果获取不到，则设置为默认值
     *
     * @param view
     * @return
     */
    public static String getPageNameOrDefault(View view, String defaultValue) {
        String pageName = BiUtil.getPageName(view);
        // An empty name, including one from a view that resolves to no activity, falls back to
        // defaultValue.
        if (!TextUtils.isEmpty(pageName))
            return pageName;

        return defaultValue;
    }

    /**
     * 判断设备出厂时间，然后判断时间是不是早于2016年
     *
     * @return
     */
    public static boolean isBuildBefore2016() {
        try {
            // Build.TIME is the build time in milliseconds, and the year is read in the device's
            // default time zone. Example: a build time in 2015 returns true, one in 2016 returns
            // false; any exception also returns false.
            Calendar calendar = (Calendar) Calendar.getInstance().clone();
            calendar.setTimeInMillis(Build.TIME);

            int year = calendar.get(Calendar.YEAR);

            Log.i(tag, "出厂日期为：" + calendar.getTime().toLocaleString() + ":" + year);
            if (year < 2016) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 解析url的参数，通过url的参数，转换为key value
     *
     * @param url
     * @return
     */
    public static HashMap<String, Object> parseParams(String url) {
        try {
            if (StringUtils.isEmpty(url)) {
                return new HashMap<>();
            }

            String params = null;
            // Takes the text after the first "params=" up to any second occurrence. Example:
            // "page?params=abc" gives "abc"; a url without the marker returns an empty map.
            String[] result = url.split("params=");
            if (null != result && result.length > 1) {
                params = result[1];
            }

            if (StringUtils.isNull(params)) {
                return new HashMap<>();
            }

            // The value is decoded by ParamDecoder, parsed as a JSON object and stripped of the
            // nested page, top and url-like keys before its backing map is returned; any failure
            // yields an empty map.
            String realParam = ParamDecoder.decode(params);
            JSONObject paramsJson = JSON.parseObject(realParam);

            paramsJson.remove("pageParams");
            paramsJson.remove("topParams");

            paramsJson.remove("url");
            paramsJson.remove("apiurl");
            paramsJson.remove("h5_player_url");

            return (HashMap<String, Object>) paramsJson.getInnerMap();
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<>();
        }
    }
}
