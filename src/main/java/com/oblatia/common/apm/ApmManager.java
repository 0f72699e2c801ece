/*
 * Collects app performance data into ApmBean records, each a path plus a JSON string of
 * attributes, and hands them to an ApmReporter or, for crash records, straight into the
 * ApmDatabaseManager table. init() installs the crash handler and a PageStartupTracker whose
 * activity filter builds the ApmReporter and PageReporter sinks. Until that filter has run, every
 * forwarding method silently drops its event. The frame monitor is set up separately through
 * initMonitors(), and page timings and traced errors reach the same event sink as ANR and block
 * errors.
 */
package com.oblatia.common.apm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.oblatia.common.apm.controller.ApmAgent;
import com.oblatia.common.apm.controller.ApmController;
import com.oblatia.common.anr.AnrReporter;
import com.oblatia.common.crash.CrashHandlerInstaller;
import com.oblatia.common.monitor.frame.FrameMonitor;
import com.oblatia.common.apm.pagetiming.PageStartupTracker;
import com.oblatia.common.apm.pagetiming.PageTimingRecord;
import com.oblatia.common.monitor.report.ApmReporter;
import com.oblatia.common.monitor.report.PageReporter;
import com.oblatia.common.monitor.report.TypeClassifier;
import com.oblatia.common.new_apm.db.ApmBean;
import com.oblatia.common.new_apm.db.ApmDatabaseManager;
import com.oblatia.common.new_apm.model.ErrorType;
import com.oblatia.common.new_apm.model.ModuleName;
import com.oblatia.common.new_apm.model.TraceErrorModel;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.app.UserManager;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.sdk.core.DeviceUtils2;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class ApmManager {
    /**
     * Created on the first getInstance() call and kept in a static field from then on.
     */
    private static ApmManager instance;
    /**
     * Null until initSinks() runs; recordError() passes it to ApmDatabaseManager for crash
     * records.
     */
    private Context context;
    /**
     * Null until the activity filter set in init() has called initSinks(); the forwarding and
     * page-timing methods check it and drop the event while it is null.
     */
    private ApmReporter eventSink;
    /**
     * Used only by flushEvents().
     */
    private PageReporter pageSink;
    private TypeClassifier typeClassifier;
    /**
     * Set before any setup work in init(), so a second call returns early even when the first one
     * threw part way through.
     */
    private boolean initialized = false;
    /**
     * Created in init(); setPageName() and recordLoadingTime() do nothing while it is null.
     */
    private PageStartupTracker activityTracker = null;
    private AnrReporter blockMonitor = null;
    private CrashHandlerInstaller launchMonitor = null;
    /**
     * Created at most once, by the first initMonitors() call.
     */
    private FrameMonitor frameMonitor = null;
    /**
     * When set, onTraceError() shows each error to it before recording.
     */
    private ApmController.OnTraceErrorInterceptor traceErrorInterceptor;

    /**
     * The static synchronized method and the inner block lock the same class object, so the inner
     * block just re-enters that monitor; the first caller creates the instance.
     */
    public static synchronized ApmManager getInstance() {
        ApmManager apmManager;
        synchronized (ApmManager.class) {
            if (instance == null) {
                instance = new ApmManager();
            }
            apmManager = instance;
        }
        return apmManager;
    }

    /**
     * Runs for every activity the tracker's filter is asked about, building new ApmReporter and
     * PageReporter objects each time and replacing the previous ones. The activity's application
     * context is preferred; AppContextHolder is used only when no context has been stored yet. If
     * a constructor throws, the exception is printed and that sink keeps its previous value.
     */
    private void initSinks(Activity activity) {
        try {
            if (activity != null) {
                this.context = activity.getApplicationContext();
            }
            if (this.context == null && AppContextHolder.getContext() != null) {
                this.context = AppContextHolder.getContext();
            }
            this.eventSink = new ApmReporter(this.context);
            this.pageSink = new PageReporter(this.context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds the name to the tracker's whitelist; has no effect before init() has created the
     * tracker.
     */
    public void setPageName(String pageName) {
        PageStartupTracker pageStartupTracker = this.activityTracker;
        if (pageStartupTracker != null) {
            pageStartupTracker.addWhitelist(pageName);
        }
    }

    /**
     * Built on first use and then reused by every recordError() call.
     */
    public TypeClassifier getTypeClassifier() {
        if (this.typeClassifier == null) {
            this.typeClassifier = new TypeClassifier();
        }
        return this.typeClassifier;
    }

    @Deprecated
    public void initWithDefaults(Application application) {
        // Same as initMonitors() with debug mode and auto-start both off.
        initMonitors(application, false, false);
    }

    @Deprecated
    public void initWithOptions(Application application, boolean debugMode) {
        // Same as initMonitors() with auto-start off.
        initMonitors(application, debugMode, false);
    }

    /**
     * Only the first call creates and initialises the FrameMonitor; later calls ignore their
     * arguments. The field is assigned before init() runs on it, so if that throws the monitor is
     * still kept and setup is not retried.
     */
    public void initMonitors(Application application, boolean debugMode, boolean autoStart) {
        try {
            if (this.frameMonitor == null) {
                this.frameMonitor = new FrameMonitor();
                this.frameMonitor.init(application, debugMode, autoStart);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * A null application or a repeat call only logs. The order is agent context, crash handler,
     * then the page tracker with a filter that accepts every activity and rebuilds the sinks from
     * it.
     */
    public void init(Application application) {
        try {
            if (application == null) {
                LogUtils.info("ApmTag", "application为空");
                return;
            }
            if (this.initialized) {
                LogUtils.info("ApmTag", "已经初始化过了");
                return;
            }
            this.initialized = true;
            ApmAgent.setContext(application.getApplicationContext());
            LogUtils.info("ApmTag", "执行初始化");
            this.launchMonitor = new CrashHandlerInstaller();
            this.launchMonitor.installCrashHandler(application);
            this.activityTracker = new PageStartupTracker(application);
            this.activityTracker.setActivityFilter(new PageStartupTracker.ActivityFilter() {
                @Override
                public boolean accept(Activity activity) {
                    ApmManager.this.initSinks(activity);
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug("ApmTag", "执行初始化异常");
        }
    }

    /**
     * All three forwarding methods drop the bean or event when no sink exists yet.
     */
    public void onEventOnMainThread(ApmBean apmBean) {
        ApmReporter apmReporter = this.eventSink;
        if (apmReporter != null) {
            apmReporter.onEventOnMainThread(apmBean);
        }
    }

    public void onEvent(ApmBean apmBean) {
        ApmReporter apmReporter = this.eventSink;
        if (apmReporter != null) {
            apmReporter.onEvent(apmBean);
        }
    }

    public void recordEvent(String eventName, HashMap<String, Object> hashMap) {
        ApmReporter apmReporter = this.eventSink;
        if (apmReporter != null) {
            apmReporter.recordEvent(eventName, hashMap);
        }
    }

    /**
     * Only type values 2, 4 and 7 produce a record (apm_crash, apm_anr and apm_block). Any other
     * value is ignored.
     */
    public void recordError(int type, String errorType, String errorMessage, String errorStack) {
        try {
            // Crash records are inserted directly through the DAO instead of onEvent(), and their
            // labels end in a full-width colon: errorType NPE, message m and stack s give
            // errorType：NPE, errorMessage：m and errorStack：s on three lines.
            if (type == 2) {
                try {
                    ApmBean apmBean = new ApmBean();
                    apmBean.path = "apm_crash";
                    JSONObject jSONObject = new JSONObject();
                    try {
                        // The page lookup has its own try, so a failure there only leaves out the
                        // page key.
                        jSONObject.put("page", "" + ActivityStackManager.getInstance().getCurrent().getName());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    jSONObject.put("user_id", UserManager.getInstance().getUserId());
                    jSONObject.put("phone", "" + DeviceUtils2.getPhoneModel());
                    jSONObject.put("os", "" + DeviceUtils2.getOsVersion());
                    StringBuilder sb = new StringBuilder();
                    sb.append("errorType：");
                    sb.append(errorType);
                    sb.append("\n");
                    sb.append("errorMessage：");
                    sb.append(errorMessage);
                    sb.append("\n");
                    sb.append("errorStack：");
                    sb.append(errorStack);
                    jSONObject.put("callstack", sb.toString());
                    // The classifier sees the same labelled text that is stored as callstack.
                    jSONObject.put("type", "" + getTypeClassifier().classify(sb.toString()));
                    apmBean.attributes = jSONObject.toString();
                    // Uses this.context, which is set only once the sinks have been built.
                    ApmDatabaseManager.getInstance(this.context).getDao().insert(apmBean);
                    LogUtils.debug("ApmTag", "插入数据成功：" + apmBean.path);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.debug("ApmTag", "插入数据失败");
                }
            } else if (type == 4) {
                ApmBean apmBean = new ApmBean();
                apmBean.path = "apm_anr";
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("page", ActivityStackManager.getInstance().getCurrent().getName() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                jSONObject.put("phone", "" + DeviceUtils2.getPhoneModel());
                jSONObject.put("os", "" + DeviceUtils2.getOsVersion());
                jSONObject.put("user_id", UserManager.getInstance().getUserId());
                StringBuilder sb = new StringBuilder();
                sb.append("errorType");
                sb.append(errorType);
                sb.append("\n");
                sb.append("errorMessage");
                sb.append(errorMessage);
                sb.append("\n");
                sb.append("errorStack");
                sb.append(errorStack);
                jSONObject.put("callstack", sb.toString());
                jSONObject.put("type", "" + getTypeClassifier().classify(sb.toString()));
                apmBean.attributes = jSONObject.toString();
                getInstance().onEvent(apmBean);
            } else if (type == 7) {
                ApmBean apmBean = new ApmBean();
                apmBean.path = "apm_block";
                JSONObject jSONObject = new JSONObject();
                jSONObject.put("phone", "" + DeviceUtils2.getPhoneModel());
                jSONObject.put("os", "" + DeviceUtils2.getOsVersion());
                try {
                    jSONObject.put("page", "" + ActivityStackManager.getInstance().getCurrent().getName());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                StringBuilder sb = new StringBuilder();
                sb.append("errorType");
                sb.append(errorType);
                sb.append("\n");
                sb.append("errorMessage");
                sb.append(errorMessage);
                sb.append("\n");
                sb.append("errorStack");
                sb.append(errorStack);
                jSONObject.put("symbols", sb.toString());
                jSONObject.put("type", "" + getTypeClassifier().classify(sb.toString()));
                jSONObject.put("user_id", UserManager.getInstance().getUserId());
                apmBean.attributes = jSONObject.toString();
                getInstance().onEvent(apmBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports at most once per tracked activity: the timing record is removed before the 5000 ms
     * check, so a filtered or unsent measurement is dropped too. startTime is subtracted from
     * SystemClock.elapsedRealtime(), so it must come from that clock. Example: startTime 10000 and
     * now 12500 give loading 2500 and an event; now 15000 gives exactly 5000, which fails the
     * strict check and is only logged.
     */
    @Deprecated
    public void recordLoadingTime(Activity activity) {
        ApmBean apmBean;
        JSONObject jSONObject;
        try {
            if (this.activityTracker != null) {
                PageTimingRecord pageTiming = this.activityTracker.getPageTiming(activity);
                // An incomplete record, or a non-positive start or duration, returns here without
                // being removed.
                if (pageTiming == null || pageTiming.startTime <= 0 || pageTiming.durationMs <= 0 || pageTiming.pageName == null || pageTiming.eventName == null) {
                    LogUtils.debug("ApmTag", "can not get activity start time");
                    return;
                }
                this.activityTracker.removePageTiming(activity);
                long loadingMs = SystemClock.elapsedRealtime() - pageTiming.startTime;
                if (loadingMs < 5000L) {
                    apmBean = new ApmBean();
                    apmBean.path = pageTiming.eventName;
                    jSONObject = new JSONObject();
                    // show is the tracker's stored duration; loading is measured here.
                    jSONObject.put("show", "" + pageTiming.durationMs);
                    jSONObject.put("loading", "" + loadingMs);
                    jSONObject.put("page", pageTiming.pageName);
                    apmBean.attributes = jSONObject.toString();
                    LogUtils.info("ApmTag", activity.getClass().getSimpleName() + "页面启动到loading消失时间：" + loadingMs);
                    ApmReporter apmReporter = this.eventSink;
                    if (apmReporter != null) {
                        apmReporter.onEvent(apmBean);
                        return;
                    }
                    return;
                }
                LogUtils.debug("ApmTag", "loading 大于5秒，过滤");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Non-deprecated entry point for the same measurement.
     */
    public void onActivityLoaded(Activity activity) {
        recordLoadingTime(activity);
    }

    /**
     * Unlike recordLoadingTime(), both durations come from the caller and no 5 s filter applies.
     * Only positive durations and a non-null name become keys, and nothing is sent without a name:
     * page Home, show 0 and loading 300 give {"loading":"300","page":"Home"}.
     */
    public void recordPageLoad(String pageName, long showMs, long loadingMs) {
        try {
            ApmBean apmBean = new ApmBean();
            apmBean.path = "apm_page";
            JSONObject jSONObject = new JSONObject();
            if (showMs > 0) {
                jSONObject.put("show", "" + showMs);
            }
            if (loadingMs > 0) {
                jSONObject.put("loading", "" + loadingMs);
            }
            if (pageName != null) {
                jSONObject.put("page", "" + pageName);
            }
            apmBean.attributes = jSONObject.toString();
            if (pageName != null) {
                LogUtils.info("ApmTag", pageName + "页面启动到loading消失时间：" + loadingMs);
                ApmReporter apmReporter = this.eventSink;
                if (apmReporter != null) {
                    apmReporter.onEvent(apmBean);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any previous interceptor; passing null turns interception off.
     */
    public void setOnTraceErrorInterceptor(ApmController.OnTraceErrorInterceptor interceptor) {
        traceErrorInterceptor = interceptor;
    }

    /**
     * Records a traced error (path apm_trace_error) with its page, module, error code, message and
     * detail, once the interceptor (if set) has seen it: it may change the error, or drop it.
     */
    public void onTraceError(String page, ModuleName module, ErrorType type, String message, String detail) {
        try {
            TraceErrorModel error = new TraceErrorModel();
            error.pageName = page;
            error.moduleName = module;
            error.errorType = type;
            error.message = message;
            error.detail = detail;
            ApmController.OnTraceErrorInterceptor interceptor = traceErrorInterceptor;
            // The interceptor returning true drops the error; the JSON is read from the model
            // afterwards, so any changes it made are kept.
            if (interceptor != null && interceptor.intercept(error)) {
                return;
            }
            ApmBean apmBean = new ApmBean();
            apmBean.path = "apm_trace_error";
            JSONObject jSONObject = new JSONObject();
            // Null strings become the text null through concatenation, a null module becomes an
            // empty string and a null error type falls back to the ERROR_OTHER code.
            jSONObject.put("page", "" + error.pageName);
            jSONObject.put("module", error.moduleName != null ? error.moduleName.getName() : "");
            jSONObject.put("error_type", error.errorType != null ? error.errorType.getCode() : ErrorType.ERROR_OTHER.getCode());
            jSONObject.put("message", "" + error.message);
            jSONObject.put("detail", "" + error.detail);
            apmBean.attributes = jSONObject.toString();
            onEvent(apmBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flushes the page sink; does nothing before the sinks exist.
     */
    public void flushEvents() {
        PageReporter pageReporter = this.pageSink;
        if (pageReporter != null) {
            pageReporter.flush();
        }
    }
}
