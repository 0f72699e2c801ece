/*
 * Routes each analytics event (GaTask) to HTTP upload, TCP upload or local storage. The route is
 * chosen on each call from an experiment flag that dispatchTask reads. HTTP sends run processTask
 * on the executor pool: it builds the protocol parameters, adds a statinfo value obtained through
 * the AspectJ closures, POSTs the event, and falls back to saveToDb on failure. TCP sends go
 * through a TcpUploadTask on tcpExecutor, whose TcpUploadCallback re-queues failures. uploadBatch
 * and saveToDb both stamp the task's GaBean with the time and host flag before handing it to
 * GaConfigManager for storage. The two pools, the context and the bean objects are shared across
 * these threads, and several methods synchronize on the single instance.
 */
package com.oblatia.framework.statistics;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.framework.GaEventHelper;
import com.oblatia.framework.abtest.ExpConfigManager;
import com.oblatia.framework.app.TodayApplication;
import com.oblatia.framework.summer.Callback;
import com.oblatia.framework.config.ConfigManager;
import com.oblatia.framework.protocol.interfaces.IGaTcp;
import com.oblatia.framework.statistics.batch.db.GaBean;
import com.oblatia.framework.statistics.batch.db.GaDbHelper;
import com.oblatia.framework.statistics.ga.core.GaConfigManager;
import com.oblatia.framework.summer.ProtocolInterpreter;
import com.oblatia.framework.util.ChannelUtil;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.NetworkUtil;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

/**
 * @usage : GaTmp 频道任务处理类
 */
public class GaTaskManager {
    /**
     * Also the prefix of every worker thread name built by NamedThreadFactory.
     */
    private static final String TAG = "Ga-Agent-GaTaskManager-GaTemp";
    /**
     * volatile so that the unlocked first check in getInstance sees a fully constructed manager.
     */
    private static volatile GaTaskManager instance;
    /**
     * Pool that runs processTask for HTTP uploads queued by submitBatch.
     */
    private ThreadPoolExecutor executor;
    /**
     * Pool for TCP sends and retry tasks; it is package-private because TcpUploadCallback submits
     * TcpRetryTask to it directly.
     */
    ThreadPoolExecutor tcpExecutor;
    /**
     * Application context, set in the constructor and fetched again at the start of every
     * dispatchTask.
     */
    private Context context;

    /**
     * 线程池变量
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Example with 4 processors: 5 core threads and at most 9 threads. ThreadPoolExecutor only
     * adds threads beyond the core size once the bounded queue is full, so the extra threads start
     * only under a backlog of 512 waiting tasks. Idle extra threads end after KEEP_ALIVE_SECONDS.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = 2 * CPU_COUNT + 1;
    private static final int KEEP_ALIVE_SECONDS = 30;
    private static final int QUEUE_CAPACITY = 512;

    /**
     * 创建带名称的线程池生产工厂
     */
    private static class NamedThreadFactory implements ThreadFactory {
        /**
         * Each factory has its own counter starting at 1, so each pool numbers its threads
         * separately, giving names like ...-ga-1, ...-ga-2 and ...-ga-tcp-1.
         */
        private final AtomicInteger threadCounter = new AtomicInteger(1);
        private String namePrefix;

        public NamedThreadFactory(String prefix) {
            namePrefix = prefix;
        }

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, TAG + '-' + namePrefix + "-" + threadCounter.getAndIncrement());
        }
    }

    /**
     * Both pools get identical sizing. With AbortPolicy, submit throws RejectedExecutionException
     * when a pool's queue and thread limit are both full, so callers of submitBatch and submitTcp
     * receive that exception.
     */
    private GaTaskManager() {
        context = TodayApplication.getApplicationContext();
        if (null == executor) {
            ArrayBlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(QUEUE_CAPACITY);
            RejectedExecutionHandler rejectHandle = new ThreadPoolExecutor.AbortPolicy();
            executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS,
                    TimeUnit.SECONDS, workQueue, new NamedThreadFactory("ga"), rejectHandle);
        }
        if (null == tcpExecutor) {
            ArrayBlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(QUEUE_CAPACITY);
            RejectedExecutionHandler rejectHandle = new ThreadPoolExecutor.AbortPolicy();
            tcpExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS,
                    TimeUnit.SECONDS, workQueue, new NamedThreadFactory("ga-tcp"), rejectHandle);
        }
    }


    /**
     * Double-checked lazy creation. The lock is StatisticsManager.class, so it is shared with any
     * other code that synchronizes on that class.
     */
    public static GaTaskManager getInstance() {
        if (instance == null) {
            synchronized (StatisticsManager.class) {
                if (instance == null) {
                    instance = new GaTaskManager();
                }
            }
        }
        return instance;
    }


    /**
     * hasUmid, isTcpHost and exp are passed straight to StatisticsManager.buildProtocol along with
     * the current context.
     */
    private HttpBizProtocol createProtocol(boolean hasUmid, boolean isTcpHost, String exp) {
        return StatisticsManager.buildProtocol(context, hasUmid, isTcpHost, exp);
    }

    /**
     * Invoked when GetStatInfoClosure runs. It ignores manager and joinPoint and returns the
     * statistic info for url.
     */
    static final String queryStatInfo(GaTaskManager manager, Context context, String url, JoinPoint joinPoint) {
        return ChannelUtil.getStatisticInfoForUrl(context, url);
    }

    /**
     * Same lookup as queryStatInfo, reached through GetStatInfoRetryClosure and the second join
     * point.
     */
    static final String queryStatInfoAlt(GaTaskManager manager, Context context, String url, JoinPoint joinPoint) {
        return ChannelUtil.getStatisticInfoForUrl(context, url);
    }

    /**
     * 处理单条消息
     */
    private void processTask(Callback callback, long nowTime, GaTask task, boolean isTcpHost, String exp) {
        // Runs on an executor thread. Every exit, including the early returns that store the
        // event, passes through the finally block, so callback is called once per run.
        try {
            // The event type decides which host flag the protocol is built with; see
            // selectProtocol.
            HttpBizProtocol protocol = selectProtocol(task.getType(), exp);
            GaBean gaBean = task.getGaBean();
            Map<String, String> params = protocol.generate();
            // Bean fields are added only when non-empty, so an empty field never replaces a value
            // the protocol already generated.
            if (!TextUtils.isEmpty(gaBean.source)) {
                params.put("source", gaBean.source);
            }
            if (!TextUtils.isEmpty(gaBean.maintab)) {
                params.put("maintab", gaBean.maintab);
            }
            if (!TextUtils.isEmpty(gaBean.history)) {
                params.put("history", gaBean.history);
            }
            // An "-uid" of "0" stores the event for later instead of sending it. A missing key
            // yields null and continues to the network check.
            if ("0".equals(params.get("-uid"))) {//未登录先存储
                saveToDb(task, nowTime, isTcpHost);
                return;
            } else {
                // Without a network the event is likewise stored, stamped with this run's time and
                // host flag.
                if (!NetworkUtil.isNetworkAvailable(TodayApplication.getApplication())) {
                    //无网络情况，走数据库存储
                    saveToDb(task, nowTime, isTcpHost);
                    return;
                }
            }

            String path = task.getGaBean().path;
            // A slash is prepended only when the path contains none anywhere: "click" becomes
            // "/click", but "a/b" is kept as is. A null path stays null.
            if (null != path && !path.contains("/")) {
                path = "/" + path;
            }
            //post网络
            String host = GaConstant.getHost(context, isTcpHost);

            // Either branch ends with a freshly computed statinfo in params. The aspect's
            // handleGlobalGetDeviceInfo receives a closure that, when run, calls queryStatInfo or
            // queryStatInfoAlt for host + path. An existing value is removed first and then
            // replaced.
            if (!params.containsKey("statinfo")) {
                String statInfo = (String) AspectjUtil.aspectOf().handleGlobalGetDeviceInfo(new GetStatInfoClosure(new Object[]{this, context, host + path, Factory.makeJP(statInfoPointFirst, this, null, context, host + path)}).linkClosureAndJoinPoint(4096));
                params.put("statinfo", statInfo);
            } else {
                params.remove("statinfo");
                String statInfo = (String) AspectjUtil.aspectOf().handleGlobalGetDeviceInfo(new GetStatInfoRetryClosure(new Object[]{this, context, host + path, Factory.makeJP(statInfoPointSecond, this, null, context, host + path)}).linkClosureAndJoinPoint(4096));
                params.put("statinfo", statInfo);
            }
            HttpResult httpResult = null;


            LogUtils.debug(TAG, "处理实时消息：" + path);

            // The host is resolved again with the same arguments as above, and the bean's
            // attributes travel with the request.
            RequestBuilder requestBuilder = Mountain.getUncachedInstance(GaConstant.getHost(context, isTcpHost), null)
                    .createRequestBuilder()
                    .method("POST")
                    .path(path).setCache(false).setAttributes(task.getGaBean().attributes);
            // A failing addParam skips only that pair; the remaining pairs are still added.
            Iterator iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> item = (Map.Entry<String, String>) iterator.next();
                try {
                    requestBuilder.addParam(item.getKey(), item.getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // An exception leaves httpResult null, which the check below treats as a failed send.
            try {
                httpResult = requestBuilder.build().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }


            // A failed send stores the event but does not return, so the copy below is saved for
            // both outcomes.
            if (httpResult == null || !httpResult.isSuccess()) {//结果失败
                //数据库存储
                saveToDb(task, nowTime, isTcpHost);
            }
            // Its own errors are printed and do not reach the outer handler.
            try {
                //本地保存一份副本
                StatisticsManager.getInstance(TodayApplication.getApplicationContext()).saveRequest(path, "POST", params, task.getGaBean().attributes);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            // Errors not caught above, for instance while building the protocol, are reported here
            // instead of escaping to the pool thread.
            e.printStackTrace();
            ErrorReporter.getInstance().report(" handleThread :" + e.getMessage());
        } finally {
            if (callback != null) {
                try {
                    callback.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Every type gets hasUmid true. Only app-create, page and fragment events use isTcpHost true;
     * for example, TYPE_PAGE gives createProtocol(true, true, exp).
     */
    private HttpBizProtocol selectProtocol(EventType type, String exp) {
        HttpBizProtocol protocol;
        if (type == EventType.TYPE_APP_CREATE) {
            protocol = createProtocol(true, true, exp);
        } else if (type == EventType.TYPE_PAGE) {
            protocol = createProtocol(true, true, exp);
        } else if (type == EventType.TYPE_FRAGMENT) {//fragment消息
            protocol = createProtocol(true, true, exp);
        } else {
            protocol = createProtocol(true, false, exp);
        }
        return protocol;
    }

    /**
     * Mutates the shared GaBean in place (timestamp, and isTcpHost as 1 or 0) before storing it.
     * It is synchronized on the manager, so it runs one at a time with uploadBatch, uploadTcp and
     * dispatchTask. Errors are reported, not thrown.
     */
    private synchronized void saveToDb(GaTask task, long nowTime, boolean isTcpHost) {
        try {
            GaBean gaBean = task.getGaBean();
            gaBean.timestamp = nowTime;
            gaBean.isTcpHost = isTcpHost ? 1 : 0;
            GaConfigManager.getInstance().saveGaBean(TodayApplication.getApplicationContext(), gaBean);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report(" save :" + e.getMessage());
        }
    }

    /**
     * 本地存储一份
     */
    final synchronized boolean uploadBatch(final GaTask task, final Callback callback, final long nowTime, StatisticsManager manager, final boolean isTcpHost) {
        // Stores the event locally and calls callback on the calling thread, then returns true. An
        // exception from saveGaBean propagates to the caller; dispatchTask catches and reports it.
        String path = task.getGaBean().path;
        String params = "";
        if (task.getParams() != null) {
            params = task.getParams().toString();
        }
        String msg = "处理消息path：" + path + "==>" + "params:" + params;
        GaBean gaBean = task.getGaBean();
        gaBean.timestamp = nowTime;
        gaBean.isTcpHost = isTcpHost ? 1 : 0;
        //本地存储

        if (GaEventHelper.needsOrder(task.getType())) {
            // Ordered event types take manager.getOrder() as a decimal string, e.g. 7 becomes "7".
            gaBean._order = "" + manager.getOrder();
        }

        GaConfigManager.getInstance().saveGaBean(context, gaBean);
        if (callback != null) {
            callback.call();
        }
        long endTime = System.currentTimeMillis();
        return true;
    }

    /**
     * 批量化分发相应方法
     */
    final boolean submitBatch(final GaTask task, final Callback callback, final long nowTime, final boolean isTcpHost, String exp) {
        // Returns at once, and processTask runs later on a pool thread. A saturated pool throws
        // RejectedExecutionException here.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                processTask(callback, nowTime, task, isTcpHost, exp);
            }
        });
        return true;
    }

    private boolean submitTcp(String path, final GaTask task, final Callback callback, final long nowTime, String exp, EventType type, StatisticsManager manager) {
        // The queued task carries everything the send and any fallback need, including this
        // manager and the original timestamp.
        tcpExecutor.submit(new TcpUploadTask(this, path, task, type, exp, manager, callback, nowTime));
        return true;
    }

    /**
     * Synchronized, so TCP sends from pool threads run one at a time on the manager. hasUmid uses
     * the same three event types as selectProtocol.
     */
    final synchronized void uploadTcp(String path, HashMap<String, Object> attributes, EventType type, String exp, TcpCallback listener) {
        try {
            boolean hasUmid = type == EventType.TYPE_APP_CREATE || type == EventType.TYPE_PAGE || type == EventType.TYPE_FRAGMENT;
            HashMap<String, Object> params = new HashMap<>();
            Map<String, Object> commonParams = StatisticsManager.buildTcpParams(context, hasUmid, exp);
            params.putAll(commonParams);
            // attributes and path are put after the common params, so they replace any common keys
            // with the same names.
            params.put("attributes", new JSONObject(attributes));
            params.put("path", path);
            String data = new JSONObject(params).toString();
            ProtocolInterpreter.getDefault().create(IGaTcp.class).onUploadGaByTcp(data, listener);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorReporter.getInstance().report("uploadTcp inner exception:" + e.getMessage());
            // On an error the listener still receives a result. State -1 and command -1 count as a
            // failed send in TcpUploadCallback, which then falls back.
            if (listener != null) {
                listener.onResult(-1, -1, 80, "", "");
            }
        }
    }

    /**
     * These fields must stay above the static block. Field initializers and static blocks run in
     * source order, so an "= null" placed after the block would erase what initJoinPoints sets.
     */
    private static JoinPoint.StaticPart statInfoPointFirst = null;
    private static JoinPoint.StaticPart statInfoPointSecond = null;

    static {
        initJoinPoints();
    }

    /**
     * Builds, once at class load, the static join point descriptions passed to the aspect with
     * each statinfo lookup.
     */
    private static void initJoinPoints() {
        final Factory factory = new Factory(
                "GaTaskManager.java", GaTaskManager.class);
        statInfoPointFirst = factory.makeSJP("method-call",
                factory.makeMethodSig("9", "getStatisticInfo",
                        "com.oblatia.framework.util.ChannelUtil", "android.content.Context:java.lang.String",
                        "context:url", "", "java.lang.String"),
                351);
        statInfoPointSecond = factory.makeSJP("method-call",
                factory.makeMethodSig("9", "getStatisticInfo",
                        "com.oblatia.framework.util.ChannelUtil", "android.content.Context:java.lang.String",
                        "context:url", "", "java.lang.String"),
                354);
    }


    /**
     * Entry point for each event. It returns false only when an error escapes the inner handlers;
     * failures of individual send paths are reported and it still returns true.
     */
    public synchronized boolean dispatchTask(GaTask task) {
        try {
            context = TodayApplication.getApplicationContext();
            EventType taskType = task.getType();
            String type = task.getGaBean().path;
            Callback callback = task.getCallback();
            long taskTime = System.currentTimeMillis();
            StatisticsManager manager = StatisticsManager.getInstance(context);
            int tcp = 0;
            String exp;
            try {
                // The combined value has the form "tcp&exp". For "1&groupA", tcp is 1 and exp is
                // "groupA"; parts after the second are ignored. An empty value, or one without
                // "&", falls back to the separate getters.
                String tcpAndExp = ExpConfigManager.getInstance().getTcpAndExp();
                if (StringUtils.isEmpty(tcpAndExp)) {
                    tcp = ExpConfigManager.getInstance().getTcpExp();
                    exp = ExpConfigManager.getInstance().getExp();
                } else {
                    String[] expDatas = tcpAndExp.split("&");
                    if (expDatas != null && expDatas.length >= 2) {
                        tcp = StringUtils.parseInt(expDatas[0]);
                        exp = expDatas[1];
                    } else {
                        tcp = ExpConfigManager.getInstance().getTcpExp();
                        exp = ExpConfigManager.getInstance().getExp();
                    }
                }

            } catch (Exception e) {
                // tcp keeps whatever was assigned before the error, 0 if nothing was.
                exp = "";
                e.printStackTrace();
            }
            if (task != null) {
                // An empty exp leaves any exp already on the bean unchanged.
                if (task.getGaBean() != null && !StringUtils.isEmpty(exp)) {
                    task.getGaBean().exp = exp;
                }
            }
            // Mode 1 sends both ways, mode 2 sends by TCP only, and any other value sends by HTTP
            // only.
            if (tcp == 1) {//双发
                try {
                    // On the HTTP side, a path the upload policy marks as TCP is stored locally
                    // through uploadBatch rather than posted. Each send path has its own try, so a
                    // rejected HTTP submit does not stop the TCP submit.
                    if (manager.getUploadPolicy().isTcpPath(type)) {//如果是tcp直接走
                        uploadBatch(task, callback, taskTime, manager, false);
                    } else {
                        submitBatch(task, callback, taskTime, false, exp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter.getInstance().report("uploadBatch exception:" + e.getMessage());

                }
                try {
                    submitTcp(type, task, callback, taskTime, exp, taskType, manager);
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter.getInstance().report("uploadTcp exception:" + e.getMessage());
                }
            } else if (tcp == 2) {//tcp上传
                try {
                    submitTcp(type, task, callback, taskTime, exp, taskType, manager);
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter.getInstance().report("uploadTcp2 exception:" + e.getMessage());
                }
            } else {//http模式
                try {
                    if (manager.getUploadPolicy().isTcpPath(type)) {//如果是tcp直接走
                        uploadBatch(task, callback, taskTime, manager, false);
                    } else {
                        submitBatch(task, callback, taskTime, false, exp);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ErrorReporter.getInstance().report("uploadBatch2 exception:" + e.getMessage());
                }
            }
            // Only logs when more than 20 beans are stored; nothing is removed or sent here.
            if (ConfigManager.getInstance(TodayApplication.getApplicationContext()).isBatchEnabled()) {
                List<GaBean> beans = GaDbHelper.getInstance(context).loadAll(false);
                if (null != beans && beans.size() > 20) {
                    LogUtils.debug(TAG, "GaTemp 批量数据库中超过20条:" + beans.size());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private static int taskCounter = 0;


}
