/*
 * Turns GA events into GaTasks. The public event calls, the app-start event and the EventBus page
 * and app-state events all end in dispatch, which checks the current config, merges the caller's
 * attributes with the opening-source info and hands a GaBean to GaTaskManager. init must run for
 * the subscribers to receive events and for the scheduled batch sync to start. buildTcpParams and
 * buildProtocol supply the common fields of each request.
 */
package com.oblatia.framework.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.GaEventHelper;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.event.AppBackgroundEvent;
import com.oblatia.framework.event.AppForegroundEvent;
import com.oblatia.framework.event.FragmentVisibleEvent;
import com.oblatia.framework.event.UIVisibleEvent;
import com.oblatia.framework.event.UploadSource;
import com.oblatia.framework.statistics.batch.db.GaBean;
import com.oblatia.framework.statistics.ga.sync.GaSyncManager;
import com.oblatia.framework.util.AppInfoUtil;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.sdk.common.http.HttpBizProtocol;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The GA statistics entry: every event (a path and its attributes) becomes a GaTask for
 * GaTaskManager, which sends it or stores it for the batch upload that GaSyncManager runs.
 */
public class StatisticsManager {
    private static final String APP_CREATE_PATH = "/app_create";
    private static final String EXID_FILE = "exid.dat";
    private static volatile StatisticsManager instance;

    private Context context;
    /**
     * Volatile so a config or reporter swapped on one thread is seen by dispatch and saveRequest
     * on others; both start with defaults, so events dispatch even before init.
     */
    private volatile StatisticsConfig config = new StatisticsConfig();
    private volatile StatsReporter reporter = new StatsReporter();
    private final UploadPolicy uploadPolicy = new UploadPolicy();
    private final AtomicLong order = new AtomicLong();
    private boolean syncStarted;

    /**
     * The paths whose events travel over the socket; their HTTP copy is only stored. Nothing in the
     * app names such a path yet, so the set stays empty.
     */
    public static class UploadPolicy {
        private final Set<String> tcpPaths = new CopyOnWriteArraySet<>();

        public boolean isTcpPath(String path) {
            return path != null && tcpPaths.contains(path);
        }
    }

    private StatisticsManager(Context context) {
        this.context = context;
    }

    public static StatisticsManager getInstance(Context context) {
        // A null context falls back to the holder's; otherwise the application context is
        // preferred, and the given context is used only when that is null.
        Context appContext = context == null ? AppContextHolder.getContext()
                : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                if (instance == null) {
                    instance = new StatisticsManager(appContext);
                }
            }
        }
        // Every call with a usable context replaces the stored one, so the instance keeps the
        // latest context rather than the first.
        if (appContext != null) {
            instance.context = appContext;
        }
        return instance;
    }

    /**
     * Takes the config, follows the app's foreground/background and page events, and starts the
     * periodic upload of the stored batch.
     */
    public synchronized void init(StatisticsConfig config) {
        setConfig(config);
        // Calling init again never registers twice; it replaces the config and may start the sync
        // if it has not started yet, which happens at most once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (!syncStarted && config.gaBatchEnabled) {
            syncStarted = true;
            GaSyncManager.getInstance().startScheduledSync(context);
        }
    }

    public void setConfig(StatisticsConfig config) {
        // A null config is ignored and the previous one stays in force.
        if (config != null) {
            this.config = config;
        }
    }

    public StatisticsConfig getConfig() {
        return config;
    }

    public void setReporter(StatsReporter reporter) {
        if (reporter != null) {
            this.reporter = reporter;
        }
    }

    public UploadPolicy getUploadPolicy() {
        return uploadPolicy;
    }

    /**
     * The next number of the ordered (page and fragment) events.
     */
    public long getOrder() {
        // Each call consumes a number: the first returns 1, the next 2, and so on, even across
        // threads.
        return order.incrementAndGet();
    }

    /**
     * These six path-and-attributes calls are aliases: each sends a plain TYPE_EVENT to the given
     * path.
     */
    public void onEvent(String path, Map<String, ?> params) {
        dispatch(EventType.TYPE_EVENT, path, params);
    }

    public void onEventGa(String path, Map<String, ?> params) {
        dispatch(EventType.TYPE_EVENT, path, params);
    }

    public void postEvent(String path, Map<String, ?> params) {
        dispatch(EventType.TYPE_EVENT, path, params);
    }

    public void sendEvent(String path, Map<String, ?> params) {
        dispatch(EventType.TYPE_EVENT, path, params);
    }

    public void report(String path, Map<String, ?> params) {
        dispatch(EventType.TYPE_EVENT, path, params);
    }

    public void postRequest(String path, Map<String, ?> params) {
        dispatch(EventType.TYPE_EVENT, path, params);
    }

    /**
     * A page event (code "3" entering, "4" leaving a page) to the page path.
     */
    public void report(Map<String, ?> params) {
        dispatch(EventType.TYPE_PAGE, StatisticsConfig.getPagePath(), params);
    }

    /**
     * The app start event, with how the app was opened.
     */
    public void onAppCreateGa() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("start-mode", GaConstant.getStartMode());
        params.put("open-mode", GaConstant.getOpenMode());
        // open-url is sent only when set; GaConstant stores a null URL as empty, so an unset URL
        // leaves the key out.
        if (!TextUtils.isEmpty(GaConstant.getOpenUrl())) {
            params.put("open-url", GaConstant.getOpenUrl());
        }
        dispatch(EventType.TYPE_APP_CREATE, APP_CREATE_PATH, params);
    }

    private void dispatch(EventType type, String path, Map<String, ?> params) {
        // The config is read once so one event sees a single config even if setConfig runs
        // meanwhile.
        StatisticsConfig config = this.config;
        // Events are dropped silently while statistics are off, the door is closed, or the path is
        // null or empty.
        if (!config.enabled || config.doorClosed || TextUtils.isEmpty(path)) {
            return;
        }
        // Copying into a new map leaves the caller's map untouched; the same copy serves as the
        // bean's attributes and the task's params.
        HashMap<String, Object> attributes = new HashMap<>();
        if (params != null) {
            attributes.putAll(params);
        }
        // The from info is added only for the kinds GaEventHelper selects and only once a from
        // type is recorded (0 means none); it overwrites caller keys of the same names.
        if (GaEventHelper.needFromInfo(type) && GaConstant.getFromType() != 0) {
            attributes.put("from-type", GaConstant.getFromType());
            attributes.put("from-params", GaConstant.getFromParams());
        }
        GaBean bean = new GaBean();
        bean.path = path;
        bean.attributes = attributes;
        bean.source = ChannelUtil.getPageRoute();
        GaTaskManager.getInstance().dispatchTask(new GaTask(type, bean, attributes, null));
    }

    /**
     * Hands the request as sent to the reporter (a debug mirror may watch the events).
     */
    public void saveRequest(String path, String method, Map<String, String> params, Map<String, Object> attributes) {
        // The event name is the attributes' "event" value, else the path: for path "/dau" with no
        // "event" key the name is "/dau"; null attributes give the body "{}".
        Object event = attributes == null ? null : attributes.get("event");
        JSONObject content = new JSONObject(attributes == null ? new HashMap<String, Object>() : attributes);
        reporter.report(path, event == null ? path : String.valueOf(event), params, content.toString());
    }

    /**
     * The common fields of every GA event: user ("-uid" 0 while signed out), app version,
     * channel, time, the umid for the TCP-host kinds, the experiment.
     */
    public static Map<String, Object> buildTcpParams(Context context, boolean hasUmid, String exp) {
        Map<String, Object> params = new HashMap<>();
        params.put("-uid", UserManager.getInstance().getRealUserId());
        params.put("-platform", "android");
        params.put("-v", AppInfoUtil.getVersionName(context));
        params.put("-channel", ChannelUtil.getChannelId(context));
        params.put("-ts", System.currentTimeMillis());
        // The umid is the "umid" field of the JSON in exid.dat. An empty file leaves the key out
        // and a missing field gives "". Any exception is printed and skipped, so the other fields
        // are still returned.
        if (hasUmid) {
            try {
                String data = UmidManager.readFileToString(context, EXID_FILE);
                if (!TextUtils.isEmpty(data)) {
                    params.put("-umid", new JSONObject(data).optString("umid"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(exp)) {
            params.put("-exp", exp);
        }
        return params;
    }

    public static HttpBizProtocol buildProtocol(final Context context, final boolean hasUmid, boolean isTcpHost, final String exp) {
        return new HttpBizProtocol() {
            @Override
            public Map<String, String> generate() {
                Map<String, String> params = new HashMap<>();
                for (Map.Entry<String, Object> entry : buildTcpParams(context, hasUmid, exp).entrySet()) {
                    params.put(entry.getKey(), String.valueOf(entry.getValue()));
                }
                return params;
            }
        };
    }

    @Subscribe
    public void onAppForgroundEvent(AppForegroundEvent event) {
        // Each return to the foreground sends the app-start event again, with the opening facts
        // GaConstant holds at that moment.
        onAppCreateGa();
    }

    /**
     * Going to the background uploads the stored batch.
     */
    @Subscribe
    public void onAppBackgroundEvent(AppBackgroundEvent event) {
        GaSyncManager.getInstance().runSyncIfEnabled(context);
    }

    @Subscribe
    public void onUIVisibleEvent(UIVisibleEvent event) {
        // Activity visibility maps to a page event named after the current activity: visible
        // enters and hidden leaves.
        pageEvent(EventType.TYPE_PAGE, ChannelUtil.getCurrentActivityName(), event.visible);
    }

    @Subscribe
    public void onFragmentVisibleEvent(FragmentVisibleEvent event) {
        pageEvent(EventType.TYPE_FRAGMENT, event.pageName, true);
    }

    @Subscribe
    public void onFragmentGoneEvent(UploadSource event) {
        pageEvent(EventType.TYPE_FRAGMENT, event.pageName, false);
    }

    private void pageEvent(EventType type, String page, boolean enter) {
        HashMap<String, Object> params = new HashMap<>();
        // Entering sends code "3" and leaving sends "4"; a null page name is sent as "" so the key
        // is always present.
        params.put("code", enter ? "3" : "4");
        params.put("page", page == null ? "" : page);
        dispatch(type, StatisticsConfig.getPagePath(), params);
    }
}
