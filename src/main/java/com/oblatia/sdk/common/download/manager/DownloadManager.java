/*
 * Downloads files over HTTP in two ways. downloadFile sends a HEAD request, or a GET when the
 * server answers 405, splits the reported length into 512 KiB byte ranges and fetches them in
 * order with one shared OkHttp client. startDownload instead hands a task to FileDownloader and
 * relays its events to a DownloadCallback. Each OkHttp builder creation, newCall and execute goes
 * through an AspectJ around advice, whose closures call back into the static helpers at the
 * bottom, using join point parts built in the static block. init must run before startDownload,
 * and taskIds maps an appId or url to its FileDownloader id so the task can be paused.
 */
package com.oblatia.sdk.common.download.manager;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.OkHttp3Connection;
import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.common.aop.AspectjHttp;
import com.oblatia.sdk.common.download.callback.DownloadCallback;
import com.oblatia.sdk.core.HashUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.FileUtils;
import com.oblatia.sdk.core.LogUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public final class DownloadManager {
    private static final String TAG = "DLManager";
    /**
     * Single process-wide instance created lazily by getInstance; the Context passed on the first
     * call is the one kept.
     */
    private static DownloadManager instance;
    /**
     * Built once by getHttpClient and reused for the HEAD, GET and range requests of downloadFile;
     * FileDownloader gets its own builder in init.
     */
    private OkHttpClient client;
    /**
     * Size of each byte range, 524,288 bytes.
     */
    private static final int CHUNK_SIZE = 1024 * 512;
    private Context context;
    /**
     * Maps the appId, or the url when appId is empty, to the id returned by FileDownloader's
     * start, so pauseTask and pauseByUrl can find the task.
     */
    private HashMap<String, Integer> taskIds = new HashMap<>();
    /**
     * Optional hook consulted by startDownload before any task is created; when it returns true
     * the download is left to it.
     */
    private TaskInterceptor listener;

    /**
     * Set only by init; startDownload refuses to run while this is false.
     */
    private boolean initialized = false;

    private DownloadManager(Context context) {
        this.context = context;
    }

    private String fileNameFor(String url) {
        try {
            if (url.contains(".apk")) {
                return HashUtils.hash(url) + ".apk";
            } else {
                String[] split = url.split("\\?");
                String name = null != split && split.length >= 2 ? split[0] : url;
                return HashUtils.hash(url) +"_"+lastPathSegment(name).replace("/","");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return url;
        }
    }

    public static String lastPathSegment(String url) {
        return url.substring(url.lastIndexOf("/"));
    }

    /**
     * Double-checked lazy creation under the class lock; later calls ignore their context
     * argument.
     */
    public static DownloadManager getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager(context);
                }
            }
        }

        return instance;
    }

    /**
     * Synchronized so that concurrent callers create the client at most once.
     */
    private synchronized OkHttpClient getHttpClient() {
        if (client == null) {
            // The builder is created through the AspectjHttp aspect
            JoinPoint joinPoint = Factory.makeJP(clientCtorPoint, this, null);
            // The aspect runs around the builder construction and returns the builder it produces;
            // when it proceeds, ClientBuilderClosure calls newClientBuilder.
            OkHttpClient.Builder builder = (OkHttpClient.Builder) AspectjHttp.getInstance().aroundOkHttpBuilder(
                    new ClientBuilderClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(4096));
            // Each request is retried up to three more times while its response is not successful.
            builder.addInterceptor(new RetryInterceptor(3));
            // Keeps up to 10 idle connections for 5 minutes, so consecutive range requests to one
            // host can reuse them.
            ConnectionPool pool = new ConnectionPool(10, 5, TimeUnit.MINUTES);
            builder.connectionPool(pool);
            client = builder.build();
        }
        return client;
    }

    /**
     * Cuts [0, length) into inclusive ranges of CHUNK_SIZE bytes plus a shorter tail. For length
     * 1,200,000 this gives 0-524287, 524288-1048575 and 1048576-1199999. A length of 0 or less
     * gives an empty list; the bounds are ints, so every offset must fit in an int.
     */
    private List<ByteRange> splitRanges(long length) {
        List<ByteRange> ranges = new ArrayList<>();
        long remaining = length;

        int start;
        for (start = 0; remaining >= CHUNK_SIZE; remaining -= CHUNK_SIZE) {
            int end = start + CHUNK_SIZE - 1;
            ranges.add(new ByteRange(start, end));
            start = end + 1;
        }

        // A tail range is added only when length is not a multiple of CHUNK_SIZE; otherwise the
        // loop has already covered every byte.
        if (remaining > 0L) {
            ranges.add(new ByteRange(start, (int) (length - 1L)));
        }
        return ranges;
    }

    /**
     * 获得总的字节流长度，并把字节流 分成若干段，用块链的形式一段一段的获取，记录
     */
    private File downloadRanges(Response response, String url, File localFile) throws Throwable {
        // Writes the ranges to localFile one after another through a single buffered sink and
        // returns the file. Returns null when the first response failed, when a range was refused,
        // or when an exception was caught.
        try {
            if (response.isSuccessful()) {
                // A HEAD response carries no body, so its length is the Content-Length header.
                long contentLength = Long.parseLong(response.header("Content-Length", String.valueOf(response.body().contentLength())));
                List<ByteRange> ranges = this.splitRanges(contentLength);
                // The sink truncates localFile and is closed after the loop finishes or breaks.
                BufferedSink sink = Okio.buffer(Okio.sink(localFile));
                Iterator<ByteRange> iterator = ranges.iterator();
                while (iterator.hasNext()) {
                    ByteRange range = iterator.next();
                    // Each request asks for an inclusive span, e.g. bytes=0-524287 for the first
                    // range.
                    Request rangeRequest = new Request.Builder().url(url).get().header("RANGE", String.format("bytes=%d-%d", new Object[]{Integer.valueOf(range.rangeStart), Integer.valueOf(range.rangeEnd)}
                    )).build();
                    OkHttpClient httpClient = getHttpClient();
                    JoinPoint callPoint = Factory.makeJP(rangeNewCallPoint, this, httpClient, rangeRequest);
                    // Call creation and execution each pass through the AspectjUtil around advice;
                    // NewCallClosure and ExecuteClosure proceed to newRangeCall and
                    // executeCallRange.
                    Call rangeCall = (Call) AspectjUtil.aspectOf().handleOkHttp(
                            new NewCallClosure(new Object[]{this, httpClient, rangeRequest, callPoint}).linkClosureAndJoinPoint(4112));
                    JoinPoint executePoint = Factory.makeJP(rangeExecutePoint, this, rangeCall);
                    Response rangeResponse = (Response) AspectjUtil.aspectOf().handleOkHttp(
                            new ExecuteClosure(new Object[]{this, rangeCall, executePoint}).linkClosureAndJoinPoint(4112));
                    // Ranges must land in order, so a range answered otherwise ends the download
                    // with null instead of skipping it. A server that ignores the Range header
                    // answers the first range with the whole file.
                    if (rangeResponse.code() == HttpURLConnection.HTTP_PARTIAL) {
                        sink.writeAll(rangeResponse.body().source());
                    } else if (rangeResponse.isSuccessful() && range.rangeStart == 0) {
                        sink.writeAll(rangeResponse.body().source());
                        // A 200 answer to the first range already holds the whole file, so the
                        // remaining ranges are not requested.
                        break;
                    } else {
                        return null;
                    }
                }
                sink.close();
                return localFile;
            }
        } catch (Exception e) {
            // Exceptions are printed and become a null result; Throwables that are not Exceptions
            // propagate to the caller.
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Application interceptor that repeats the same request until a response is successful or
     * retryLimit retries are used, so there are at most retryLimit + 1 attempts; with 3 that is
     * four.
     */
    private static class RetryInterceptor implements Interceptor {
        private final int retryLimit;

        public RetryInterceptor(int retryLimit) {
            this.retryLimit = retryLimit;
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            Response response = chain.proceed(request);
            int retryNum = 0;
            while (true) {
                // The last response is returned even when it is unsuccessful; callers check the
                // status themselves.
                if (response.isSuccessful() || retryNum >= retryLimit) {
                    return response;
                }

                retryNum++;
                // The failed response is closed before the next attempt so that its connection is
                // released.
                response.close();
                response = chain.proceed(request);
            }
        }
    }

    /**
     * Pauses the FileDownloader task stored under key, which is the appId or url used at start;
     * unknown keys are ignored.
     */
    public void pauseTask(String key) {
        if (this.taskIds.containsKey(key)) {
            int taskId = this.taskIds.get(key).intValue();
            FileDownloader.getImpl().pause(taskId);
        }
    }

    /**
     * Pauses every FileDownloader task; any exception is printed and swallowed.
     */
    public void pauseAll2() {
        try {
            FileDownloader.getImpl().pauseAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches url into dir/fileName synchronously on the calling thread. Returns null for an empty
     * dir or fileName, or when any step throws an Exception. An existing file is deleted first;
     * failures to create the folder or the file are only logged.
     */
    public File downloadFile(String url, String dir, String fileName) throws Throwable {
        try {
            if (TextUtils.isEmpty(dir)) {
                return null;
            }
            if (TextUtils.isEmpty(fileName)) {
                return null;
            }
            File targetFile = new File(dir, fileName);
            if (targetFile.exists()) {
                targetFile.delete();
            }

            File folder = FileUtils.createDir(dir);
            if (folder == null) {
                LogUtils.i("DLManager", "创建文件夹失败:" + dir);
            }
            File file = FileUtils.createFile(dir, fileName);
            if (file == null || !file.exists()) {
                LogUtils.i("DLManager", "创建文件失败:" + dir + fileName);
            }


            OkHttpClient headClient = this.getHttpClient();
            // A HEAD request reads the length without downloading the body.
            Request headRequest = (new Request.Builder()).url(url).head().build();
            JoinPoint headCallPoint = Factory.makeJP(headNewCallPoint, this, headClient, headRequest);
            Call headCall = (Call) AspectjUtil.aspectOf().handleOkHttp(
                    new HeadNewCallClosure(new Object[]{this, headClient, headRequest, headCallPoint}).linkClosureAndJoinPoint(4112));
            JoinPoint headCallExecutePoint = Factory.makeJP(headExecutePoint, this, headCall);
            Response headResponse = (Response) AspectjUtil.aspectOf().handleOkHttp(
                    new HeadExecuteClosure(new Object[]{this, headCall, headCallExecutePoint}).linkClosureAndJoinPoint(4112));
            // Servers that reject HEAD with 405 get a plain GET instead. Its response only
            // supplies the status and length to downloadRanges, which still fetches the body range
            // by range.
            if (headResponse.code() == 405) {
                OkHttpClient httpClient = getHttpClient();
                Request getRequest = (new Request.Builder()).url(url).get().build();
                JoinPoint getCallPoint = Factory.makeJP(getNewCallPoint, this, httpClient, getRequest);
                Call getCall = (Call) AspectjUtil.aspectOf().handleOkHttp(
                        new GetNewCallClosure(new Object[]{this, httpClient, getRequest, getCallPoint}).linkClosureAndJoinPoint(4112));
                JoinPoint getCallExecutePoint = Factory.makeJP(getExecutePoint, this, getCall);
                headResponse = (Response) AspectjUtil.aspectOf().handleOkHttp(
                        new GetExecuteClosure(new Object[]{this, getCall, getCallExecutePoint}).linkClosureAndJoinPoint(4112));
            }

            return this.downloadRanges(headResponse, url, targetFile);
        } catch (Exception e) {
            return null;
        }

    }

    public File downloadToDir(final String url, String dir, boolean forceReDownload) throws Throwable {
        String fileName = fileNameFor(url);
        return downloadFile(url, dir, fileName);
    }


    /**
     * Starts an asynchronous FileDownloader task and relays its events to callback, which may be
     * null. When init has not run, it reports through callback.onError and returns. An empty
     * fileName is replaced by fileNameFor(url), and a TaskInterceptor returning true takes over,
     * so that no task is created.
     */
    public void startDownload(final String url, final String appId, final String dir, String fileName, boolean forceReDownload, final DownloadCallback callback) {
        try {

            if (!isInitialized()) {
                Log.e("DLManager", "还没初始化");
                if (callback != null) {
                    callback.onError("download sdk not init");
                }
                return;
            }
            if (StringUtils.isNull(fileName)) {
                fileName = fileNameFor(url);
            }
            // Final copy of the name for use inside the listener.
            final String name = fileName;

            if (listener != null) {
                if (listener.start2(url, appId, dir, fileName, forceReDownload, callback)) {
                    return;
                }
            }
            // The target path is dir + / + fileName; dir is not checked here.
            final String path = dir + "/" + fileName;
            // Each task gets three automatic retries and at most 20 progress callbacks; start
            // returns the id stored in taskIds below.
            int taskId = FileDownloader.getImpl().create(url).setPath(path)
                    .setAutoRetryTimes(3)
                    .setForceReDownload(forceReDownload)
                    .setCallbackProgressTimes(20)
                    .setListener(new FileDownloadListener() {
                        @Override
                        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            LogUtils.i(TAG, "==>pending:" + " isMainThread:");
                        }

                        @Override
                        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
                            LogUtils.i(TAG, "==>connected:" + " isMainThread:");
                            // Both onStart and onConnect fire on connect, the latter with code 0.
                            if (callback != null) {
                                callback.onStart(name, url);
                            }
                            if (callback != null) {
                                callback.onConnect(0, url);
                            }
                        }

                        @Override
                        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            LogUtils.i(TAG, "==>progress soFarBytes:" + soFarBytes + " totalBytes:" + totalBytes+"isMainThread:");
                            if (callback != null) {
                                // Percent done as an int, e.g. 50 of 200 bytes gives 25.
                                callback.onProgress((int) (soFarBytes * 1.0 / totalBytes * 100));
                            }
                        }

                        @Override
                        protected void blockComplete(BaseDownloadTask task) {
                            LogUtils.i(TAG, "==>blockComplete" + " isMainThread:");
                        }

                        @Override
                        protected void retry(final BaseDownloadTask task, final Throwable ex, final int retryingTimes, final int soFarBytes) {
                            LogUtils.i(TAG, "==>retry"+" isMainThread:");
                        }

                        @Override
                        protected void completed(BaseDownloadTask task) {

                            try {
                                LogUtils.i(TAG, "==>completed" +
                                        "" + " filename" + task.getFilename() + " path:" + task.getPath() + " targetPath:" + task.getTargetFilePath() + "isMainThread:");
                                if (callback != null) {
                                    // onFinish receives the target file whether or not it exists
                                    // on disk.
                                    File target = new File(task.getTargetFilePath());
                                    if (target.exists()) {
                                        LogUtils.i(TAG, "==>completed" + " file exites:" + target.length() + " isDir:" + target.isDirectory());
                                    }
                                    callback.onFinish(target);

                                    // Both possible keys are removed, since the task may have been
                                    // stored under either one.
                                    taskIds.remove(url);
                                    taskIds.remove(appId);

                                    // Releases the FileDownloader service once no task is running.
                                    FileDownloader.getImpl().unBindServiceIfIdle();
                                }
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                        }

                        @Override
                        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                            LogUtils.i(TAG, "==>paused" +
                                    "" + " filename" + task.getFilename() + " path:" + task.getPath() + " targetPath:" + task.getTargetFilePath());
                            if (callback != null) {
                                // Same percentage as in progress, taken at the moment of pausing.
                                callback.onPause((int) (soFarBytes * 1.0 / totalBytes * 100));
                            }

                        }

                        @Override
                        protected void error(BaseDownloadTask task, Throwable e) {
                            LogUtils.i(TAG, "==>error"+" isMainThread:");
                            // An error without a Throwable is not passed on to callback.
                            if (callback != null&&e!=null) {
                                callback.onError(e.getMessage());
                            }
                        }

                        @Override
                        protected void warn(BaseDownloadTask task) {
                            LogUtils.i(TAG, "==>warn"+" isMainThread:");
                        }
                    }).start();
            // The appId key wins over the url, and any earlier id under that key is replaced.
            if (!StringUtils.isEmpty(appId)) {
                taskIds.remove(appId);
                taskIds.put(appId, taskId);
            } else {
                taskIds.remove(url);
                taskIds.put(url, taskId);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Same as startDownload, with the file name always taken from fileNameFor(url).
     */
    public void download(String url, String appId, String dir, boolean forceReDownload, DownloadCallback callback) {
        String fileName = fileNameFor(url);
        startDownload(url, appId, dir, fileName, forceReDownload, callback);
    }

    /**
     * Same lookup as pauseTask, for tasks stored under their url.
     */
    public void pauseByUrl(String url) {
        if (taskIds.containsKey(url)) {
            int id = (int) taskIds.get(url);
            FileDownloader.getImpl().pause(id);
        }
    }

    /**
     * Must be called before startDownload. The builder comes from the AspectjHttp advice via
     * InitBuilderClosure and newInitBuilder, and FileDownloader opens its connections with it
     * through OkHttp3Connection.Creator.
     */
    public void init(Application application) {
        JoinPoint joinPoint = Factory.makeJP(builderCtorPoint, this, null);
        OkHttpClient.Builder builder = (OkHttpClient.Builder) AspectjHttp.getInstance().aroundOkHttpBuilder(
                new InitBuilderClosure(new Object[]{this, joinPoint}).linkClosureAndJoinPoint(4096));
        FileDownloader.setupOnApplicationOnCreate(application).connectionCreator(
                new OkHttp3Connection.Creator(builder));
        FileDownloader.setup(application.getApplicationContext());
        // Set last, so isInitialized turns true only after setup has returned.
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setInterceptor(TaskInterceptor task) {
        listener = task;
    }

    /**
     * Lets a caller intercept startDownload; returning true means the download is handled
     * elsewhere and no FileDownloader task starts.
     */
    public interface TaskInterceptor {
        public abstract boolean start2(String url, String appId, String dir, String fileName, boolean forceReDownload, final DownloadCallback callback);

    }


    /**
     * Inclusive start and end byte offsets of one range request.
     */
    private static class ByteRange {
        private int rangeStart;
        private int rangeEnd;

        ByteRange(int start, int end) {
            this.rangeStart = start;
            this.rangeEnd = end;
        }
    }

    /**
     * Static join point parts, one per intercepted call site; each is created in the static block
     * below and passed to Factory.makeJP whenever its call is made.
     */
    private static final JoinPoint.StaticPart builderCtorPoint;

    /**
     * The helpers below perform the plain operation each advice wraps; this one creates the
     * OkHttpClient.Builder for init.
     */
    static final OkHttpClient.Builder newInitBuilder(DownloadManager manager, JoinPoint joinPoint) {
        return new OkHttpClient.Builder();
    }


    private static final JoinPoint.StaticPart headNewCallPoint;

    /**
     * HEAD call creation, reached through HeadNewCallClosure.
     */
    static final Call newHeadCall(DownloadManager manager, okhttp3.OkHttpClient client, okhttp3.Request request, JoinPoint joinPoint) {
        return client.newCall(request);
    }


    private static final JoinPoint.StaticPart headExecutePoint;

    /**
     * Runs the HEAD call synchronously; the response is left open for downloadRanges to read its
     * headers.
     */
    static final Response executeCallHead(DownloadManager manager, okhttp3.Call call, JoinPoint joinPoint) throws IOException {
        return call.execute();
    }


    private static final JoinPoint.StaticPart getNewCallPoint;

    /**
     * Call creation for the GET fallback after a 405.
     */
    static final Call newGetCall(DownloadManager manager, okhttp3.OkHttpClient client, okhttp3.Request request, JoinPoint joinPoint) {
        return client.newCall(request);

    }

    private static final JoinPoint.StaticPart getExecutePoint;

    static final Response executeCallGet(DownloadManager manager, okhttp3.Call call, JoinPoint joinPoint) throws IOException {
        return call.execute();
    }


    private static final JoinPoint.StaticPart clientCtorPoint;

    /**
     * Creates the builder for the shared client of getHttpClient.
     */
    static final OkHttpClient.Builder newClientBuilder(DownloadManager manager, JoinPoint joinPoint) {
        return new OkHttpClient.Builder();
    }


    private static final JoinPoint.StaticPart rangeNewCallPoint;

    /**
     * Call creation for one range, reached through NewCallClosure.
     */
    static final Call newRangeCall(DownloadManager manager, okhttp3.OkHttpClient client, okhttp3.Request request, JoinPoint joinPoint) {
        return client.newCall(request);
    }


    private static final JoinPoint.StaticPart rangeExecutePoint;

    /**
     * Runs one range call synchronously, reached through ExecuteClosure; IOException goes back
     * through the advice.
     */
    static final Response executeCallRange(DownloadManager manager, okhttp3.Call call, JoinPoint joinPoint) throws IOException {
        return call.execute();
    }

    static {
        // Describes each call site by kind and signature for the advice; the three newCall and
        // execute pairs share signatures but remain separate join points.
        Factory factory = new Factory("DLManager.java", DownloadManager.class);
        builderCtorPoint = factory.makeSJP("constructor-call", factory.makeConstructorSig("1", "okhttp3.OkHttpClient$Builder", "", "", ""), 93);
        headNewCallPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "newCall", "okhttp3.OkHttpClient", "okhttp3.Request", "request", "", "okhttp3.Call"), 292);
        headExecutePoint = factory.makeSJP("method-call", factory.makeMethodSig("401", "execute", "okhttp3.Call", "", "", "java.io.IOException", "okhttp3.Response"), 292);
        getNewCallPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "newCall", "okhttp3.OkHttpClient", "okhttp3.Request", "request", "", "okhttp3.Call"), 295);
        getExecutePoint = factory.makeSJP("method-call", factory.makeMethodSig("401", "execute", "okhttp3.Call", "", "", "java.io.IOException", "okhttp3.Response"), 295);
        clientCtorPoint = factory.makeSJP("constructor-call", factory.makeConstructorSig("1", "okhttp3.OkHttpClient$Builder", "", "", ""), 377);
        rangeNewCallPoint = factory.makeSJP("method-call", factory.makeMethodSig("1", "newCall", "okhttp3.OkHttpClient", "okhttp3.Request", "request", "", "okhttp3.Call"), 396);
        rangeExecutePoint = factory.makeSJP("method-call", factory.makeMethodSig("401", "execute", "okhttp3.Call", "", "", "java.io.IOException", "okhttp3.Response"), 396);
    }
}
