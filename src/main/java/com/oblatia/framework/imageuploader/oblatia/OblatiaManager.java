/*
 * Runs the client side of a three-step multipart upload: getUploadInfo posts the start request and
 * returns the session url and upload id, uploadPart sends one part with PUT, and requestUploadUrl
 * posts the merge request and returns the final url. Each step starts from the default upload url.
 * It switches to the QUIC url with a QuicInterceptor only when both the source and
 * QuicUploadManager allow QUIC, and a non-empty source host overrides the url either way.
 * uploadPart creates its okhttp builder, call and response through AspectJ closures so that
 * aspects can wrap those three operations. Part completion flags and other strings persist in
 * preferences, and submitTask runs caller work on a fixed pool.
 */
package com.oblatia.framework.imageuploader.oblatia;

import com.oblatia.app.aspectj.AspectjUtil;
import com.oblatia.common.aop.AspectjHttp;
import com.oblatia.framework.base.FrameworkManager;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.http.DefaultHttpProtocol;
import com.oblatia.framework.http.HttpProtocolFactory;
import com.oblatia.framework.lifecycle.ActivityStackManager;
import com.oblatia.framework.preferences.PreferenceStore;
import com.oblatia.framework.quic.QuicInterceptor;
import com.oblatia.framework.quic.QuicUploadManager;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.common.http.mountain.Mountain;
import com.oblatia.sdk.common.http.mountain.RequestBuilder;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONObject;

/**
 * Calls the multipart start, part upload and merge endpoints, and keeps per-part flags in the
 * "oblatia_upload_sp" preferences. Results and error text live in fields, so they hold only the
 * latest call's outcome.
 */
public class OblatiaManager extends FrameworkManager {

    private static final String TAG = "OblatiaManager";
    private final static int cpuCount;

    static {
        initJoinPoints();
        cpuCount = Runtime.getRuntime().availableProcessors();
    }



    private DefaultHttpProtocol httpConfig;
    private PreferenceStore preferences;
    private ExecutorService executor;
    private HttpResult uploadResult;
    private HttpResult infoResult;
    private String infoErrorMessage = "";
    private String errorMessage;

    public OblatiaManager(DefaultHttpProtocol config) {
        this.httpConfig = config;
        // Every instance opens the store under the same fixed name.
        preferences = new PreferenceStore(AppContextHolder.getContext(), "oblatia_upload_sp");
    }

    /**
     * Reports true when the top-state lookup throws, so a failure there sends isBGTask=1.
     */
    private boolean isBackgroundTask() {
        try {
            return ActivityStackManager.getInstance().getTopState().isBackground();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
    /**
     * Removes every key that contains content anywhere, not only as a prefix. For example, "u1"
     * removes "u1_part_0" and also "xu1_part_0", and an empty string matches and removes every
     * key. Failures are printed and swallowed.
     */
    public void removePreferenceKeys(String content) { //数据清理

        try {
            String[] keys = preferences.getAllKeys();
            if (keys == null) {
                return;
            }
            for (String key : keys) {
                if (key.contains(content)) {
                    preferences.removeKey(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when the server answers with a successful HTTP status and a JSON code of 0.
     * Returns -2 when the status is successful but the code is anything else. Returns -1 for a
     * null or unsuccessful response, or for any Exception such as an IOException or a body that is
     * not JSON. A body without "code" reads as 0 through optInt and so counts as success.
     */
    public int uploadPart(UploadSource source, UploadPartInfo info) {
        // 切面包装的调用可能抛出 Throwable，原样向上抛出
        try {
            // The inner catch turns every Exception into -1, so the outer catch only sees other
            // Throwables, such as Errors.
            try {
                // The builder comes from the aspect's around handler, which receives a closure
                // whose run() calls createClientBuilder. The Object[] order here must match the
                // casts in CreateClientBuilderClosure.run.
                OkHttpClient.Builder clientBuilder = (OkHttpClient.Builder) AspectjHttp.getInstance().aroundOkHttpBuilder(new CreateClientBuilderClosure(new
                        Object[]{this, Factory.makeJP(builderCallPart, this, null)}).linkClosureAndJoinPoint(4096));
                String host = OssUrls.getUploadUrl();
                if(source!=null){
                    if(source.isQuicEnabled()&&QuicUploadManager.getInstance().isQuicEnabled()){  //仅当二者皆满足的情况下开启则使用quic上传,如果启动则必然添加当前拦截器
                        clientBuilder.addInterceptor(new QuicInterceptor());
                        host = OssUrls.getQuicUploadUrl();
                    }
                }
                // This check comes after the QUIC switch, so a source host replaces even the QUIC
                // url while the QuicInterceptor stays on the client.
                if (source != null && !StringUtils.isEmpty(source.getHost())) {
                    host = source.getHost();
                }
                OkHttpClient okHttpClient = clientBuilder.build();
                RequestBody requestBody = RequestBody.create(MediaType.parse(info.getType()), info.getData());
                DefaultHttpProtocol protocol = (DefaultHttpProtocol) getHttpBizProtocol();
                protocol.generate();
                final Map<String, String> headers = protocol.getHeaders();
                Request.Builder requestBuilder = new Request.Builder()
                        .url(host + OssUrls.getUploadPath() +
                                "?upload_id=" + info.getUploadId() +
                                "&part_index=" + info.getPartIndex()+
                                "&isBGTask="+(isBackgroundTask()?1:0))
                        .put(requestBody);
                // Only protocol headers whose lowercased name contains "authorization" or
                // "myclient" are copied. For example, "Authorization" and "X-MyClient-Id" pass,
                // but "User-Agent" does not.
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (key.toLowerCase().contains("Authorization".toLowerCase()) || key.toLowerCase().contains("myclient")) {
                        requestBuilder.addHeader(key, value);
                    }
                }
                // The Host header follows the same QUIC decision as the url. It uses the alternate
                // host when both switches allow QUIC and the upload host otherwise, and it is
                // added only when StringUtils.isEmpty rejects the value.
                if (source != null && source.isQuicEnabled()) {
                    if (QuicUploadManager.getInstance().isQuicEnabled()) {
                        String replaceOssHost = OssUrls.getAlternateHost();
                        if(!StringUtils.isEmpty(replaceOssHost)){
                            requestBuilder.addHeader("host", replaceOssHost);
                        }
                    } else {
                        String replaceOssHost = OssUrls.getUploadHost();
                        if(!StringUtils.isEmpty(replaceOssHost)){
                            requestBuilder.addHeader("host", replaceOssHost);
                        }
                    }
                } else {
                    String replaceOssHost = OssUrls.getUploadHost();
                    if(!StringUtils.isEmpty(replaceOssHost)){
                        requestBuilder.addHeader("host", replaceOssHost);
                    }
                }
                // Content-Length is taken from the part's size field, not from the length of the
                // data array.
                requestBuilder.addHeader("Content-Length", "" + info.getSize())
                        .addHeader("Content-MD5", info.getMd5())
                        .addHeader("Content-Type", info.getType());
                requestBuilder.removeHeader("Accept-Encoding");
                Request request = requestBuilder.build();
                // Creating the call and executing it each go through the same aspect handler; each
                // closure's Object[] order must match the casts in its run().
                Call call = (Call) AspectjUtil.aspectOf().handleOkHttp(new
                        NewCallClosure(new Object[]{this, okHttpClient, request, Factory.makeJP(newCallPart, this, okHttpClient, request)}).linkClosureAndJoinPoint(4112));
                Response response = (Response) AspectjUtil.aspectOf().handleOkHttp(new ExecuteCallClosure(new Object[]{this, call, Factory.makeJP(executeCallPart, this, call)}).linkClosureAndJoinPoint(4112));
                if (response != null && response.isSuccessful()) {
                    String responseContent = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseContent);
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        return 0;
                    }
                    return -2;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * This field has no initialiser, so the value that initJoinPoints sets in the earlier static
     * block survives. Adding "= null" here, or at newCallPart or executeCallPart, would reset it,
     * because static initialisers run in textual order.
     */
    private static JoinPoint.StaticPart builderCallPart;

    /**
     * Builds the static join point descriptions that uploadPart passes to Factory.makeJP: one for
     * the okhttp builder constructor and one each for the newCall and execute methods.
     */
    private static void initJoinPoints() {
        final Factory factory = new Factory("OblatiaManager.java", OblatiaManager.class);

        builderCallPart = factory.makeSJP("constructor-call", factory.makeConstructorSig("1", "okhttp3.OkHttpClient$Builder", "", "", ""), 194);

        newCallPart = factory.makeSJP("method-call", factory.makeMethodSig("1", "newCall", "okhttp3.OkHttpClient", "okhttp3.Request", "request", "", "okhttp3.Call"), 256);
        executeCallPart = factory.makeSJP("method-call", factory.makeMethodSig("401", "execute", "okhttp3.Call", "", "", "java.io.IOException", "okhttp3.Response"), 256);
    }

    /**
     * Runs when the aspect proceeds through CreateClientBuilderClosure; manager and point are not
     * read.
     */
    static final OkHttpClient.Builder createClientBuilder(OblatiaManager manager, JoinPoint point) {
        return new OkHttpClient.Builder();
    }
    /**
     * Posts the merge request with six file fields from info and returns data.url from the JSON
     * reply. Returns null on an unsuccessful result, empty content, missing data or any Exception.
     * A data object without url yields "" from optString, not null.
     */
    public String requestUploadUrl(UploadSource source, UploadFileInfo info) {
        try {
            // Cleared first, so an exception before execute leaves getUploadResult() null instead
            // of holding an earlier call's result.
            uploadResult = null;
            JSONObject jsonParam = new JSONObject();
            jsonParam.put("upload_id", info.getUploadId());
            jsonParam.put("upload_type", info.getUploadType());
            jsonParam.put("name", info.getFileName());
            jsonParam.put("file_size", info.getFileSize());
            jsonParam.put("file_type", info.getFileType());
            jsonParam.put("file_md5", info.getFileMd5());
            List<Interceptor> interceptors=new ArrayList<>();
            String host=OssUrls.getUploadUrl();
            if(source!=null){
                if(source.isQuicEnabled()&&QuicUploadManager.getInstance().isQuicEnabled()){  //仅当二者皆满足的情况下开启则使用quic上传,如果启动则必然添加当前拦截器
                    interceptors.add(new QuicInterceptor());
                    host = OssUrls.getQuicUploadUrl();
                }
            }
            if(source!=null&&!StringUtils.isEmpty(source.getHost())){
                host=source.getHost();
            }
            RequestBuilder builder=null;
            // A non-empty interceptor list means QUIC is on. In that case the client is built with
            // options and the interceptor and paired with the alternate Host header; otherwise an
            // uncached client is used with the upload host's header.
            if(interceptors.size()>0){
                builder=Mountain.getInstanceWithOptions(host, null,true,true,interceptors)
                        .createRequestBuilder()
                        .setPath(OssUrls.getMergePath())
                        .setJsonBody(jsonParam.toString())
                        .addQuery("isBGTask",isBackgroundTask()?1:0)
                        .setMethod("POST");
                String replaceOssHost = OssUrls.getAlternateHost();
                if(!StringUtils.isEmpty(replaceOssHost)){
                    builder.addHeader("host", replaceOssHost);
                }
            }else {
                builder=Mountain.getUncachedInstance(host, null)
                        .createRequestBuilder()
                        .setPath(OssUrls.getMergePath())
                        .setJsonBody(jsonParam.toString())
                        .addQuery("isBGTask",isBackgroundTask()?1:0)
                        .setMethod("POST");
                String replaceOssHost = OssUrls.getUploadHost();
                if(!StringUtils.isEmpty(replaceOssHost)){
                    builder.addHeader("host", replaceOssHost);
                }
            }
            HttpResult result = builder.build().execute();
            // Stored before the success check, so getUploadResult() also exposes failed results.
            uploadResult = result;
            if (result != null && result.isSuccess()) {
                String content = result.getContent();
                if (!StringUtils.isEmpty(content)) {
                    JSONObject jsonData = new JSONObject(content);
                    JSONObject dataObject = jsonData.optJSONObject("data");
                    if (dataObject != null) {
                        return dataObject.optString("url");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public HttpResult getUploadResult() {
        return uploadResult;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public HttpBizProtocol getHttpBizProtocol() {
        // Creates a fresh protocol from httpConfig on every call; uploadPart calls generate() on
        // its own instance before reading headers.
        return HttpProtocolFactory.create(AppContextHolder.getContext(), httpConfig);
    }

    public HttpResult getInfoResult() {
        return infoResult;
    }

    public String getPreference(String key) {

        return preferences.getString(key, "");
    }

    /**
     * Returns a session holding data.url and data.upload_id, or null on failure with the cause in
     * getErrorMessage(). Message stage 1 covers building the JSON and stage 2 covers building the
     * request. Stage 3 covers an exception while executing, which is also kept alone in
     * getInfoErrorMessage(). Stages 4 to 6 cover an unsuccessful result, empty content and missing
     * data, and are appended to any earlier text.
     */
    public UploadSessionInfo getUploadInfo(UploadSource source, UploadStartInfo up) {
        // All three outcome fields are reset so that text from an earlier call does not mix into
        // this one.
        errorMessage = "";
        infoErrorMessage = "";
        infoResult = null;
        JSONObject jsonParam = new JSONObject();
        try {
            jsonParam.put("name", up.getName());
            jsonParam.put("upload_type", up.getUploadType());
            jsonParam.put("part_size", up.getPartSize());
            jsonParam.put("part_count", up.getPartCount());
            jsonParam.put("file_size", up.getFileSize());
            jsonParam.put("file_type", up.getFileType());
            jsonParam.put("file_md5", up.getFileMd5());
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = "一、调用接口获取文件UploadId信息失败。1、getUploadInfo JSON error，" + e.getMessage();
        }
        // If building the request throws, builder stays null and the execute step below throws
        // too, so the stage 3 message replaces the stage 2 message.
        RequestBuilder builder=null;
        List<Interceptor> interceptors=new ArrayList<>();
        try {
            if(source!=null){
                if(source.isQuicEnabled()&&QuicUploadManager.getInstance().isQuicEnabled()){  //仅当二者皆满足的情况下开启则使用quic上传,如果启动则必然添加当前拦截器
                    interceptors.add(new QuicInterceptor());
                }
            }
            // Here the host is chosen inside each branch, but the outcome matches the other two
            // steps: the QUIC url with the interceptor, otherwise the upload url, and a source
            // host overrides either one.
            if(interceptors.size()>0){
                String host = OssUrls.getQuicUploadUrl();
                if(source!=null&&!StringUtils.isEmpty(source.getHost())){
                    host=source.getHost();
                }
                builder=Mountain.getInstanceWithOptions(host, null,true,true,interceptors)
                        .createRequestBuilder()
                        .setPath(OssUrls.getStartPath())
                        .setJsonBody(jsonParam.toString())
                        .addQuery("isBGTask",isBackgroundTask()?1:0)
                        .setMethod("POST");
                String replaceOssHost = OssUrls.getAlternateHost();
                if(!StringUtils.isEmpty(replaceOssHost)){
                    builder.addHeader("host", replaceOssHost);
                }
            }else {
                String host=OssUrls.getUploadUrl();
                if(source!=null&&!StringUtils.isEmpty(source.getHost())){
                    host=source.getHost();
                }
                builder=Mountain.getUncachedInstance(host, null)
                        .createRequestBuilder()
                        .setPath(OssUrls.getStartPath())
                        .setJsonBody(jsonParam.toString())
                        .addQuery("isBGTask",isBackgroundTask()?1:0)
                        .setMethod("POST");
                String replaceOssHost = OssUrls.getUploadHost();
                if(!StringUtils.isEmpty(replaceOssHost)){
                    builder.addHeader("host", replaceOssHost);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorMessage = "一、调用接口获取文件UploadId信息失败。2、getUploadInfo RequestBuilder error，" + e.getMessage();
        }
        try {
            HttpResult result = builder.build().execute();
            infoResult = result;
            if (result != null && result.isSuccess()) {
                String content = result.getContent();
                if (!StringUtils.isEmpty(content)) {
                    JSONObject jsonData = new JSONObject(content);
                    JSONObject dataObject = jsonData.optJSONObject("data");
                    if (dataObject != null) {
                        UploadSessionInfo sessionInfo = new UploadSessionInfo();
                        sessionInfo.setUrl(dataObject.optString("url"));
                        sessionInfo.setUploadId(dataObject.optString("upload_id"));

                        return sessionInfo;
                    } else {
                        errorMessage += ", 获取文件上传信息失败。6、getUploadInfo executeRequest jsonData，" + (result != null ? result.getErrorMessage() : "httpResult null");
                    }
                } else {
                    errorMessage += ", 获取文件上传信息失败。5、getUploadInfo executeRequest content，" + (result != null ? result.getErrorMessage() : "httpResult null");
                }
            } else {
                errorMessage += ", 获取文件上传信息失败。4、getUploadInfo executeRequest httpResult，" + (result != null ? result.getErrorMessage() : "httpResult null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            infoErrorMessage = e.getMessage();
            errorMessage = "一、调用接口获取文件UploadId信息失败。3、getUploadInfo executeRequest error，" + e.getMessage();
        }
        return null;
    }


    public String getInfoErrorMessage() {
        return infoErrorMessage;
    }

    /**
     * Keys have the form uploadId + "_part_" + index; for example, "u1" and 3 give "u1_part_3". A
     * key that was never set reads as false.
     */
    public boolean isPartUploaded(String uploadId, int partIndex) {
        return preferences.getBoolean(uploadId + "_part_" + partIndex, false);
    }

    public void savePreference(String key, String value) {
        preferences.putString(key, value);
    }

    /**
     * Writes the same key that isPartUploaded reads, so the part is reported as done until
     * removePreferenceKeys deletes that key.
     */
    public void markPartUploaded(String uploadId, int partIndex) {
        preferences.putBoolean(uploadId + "_part_" + partIndex, true);
    }

    /**
     * Creates the pool on the first call, with five threads as both core and maximum size and an
     * unbounded queue. Extra tasks therefore wait rather than being rejected, and the 60 second
     * keep-alive never retires a core thread. Because submit wraps each task in a Future that is
     * not kept, an exception thrown by the runnable is not reported here.
     */
    public void submitTask(Runnable runnable) {
        if (executor == null) {
            executor = new ThreadPoolExecutor(5, 5,
                    60000, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<>());
        }
        executor.submit(runnable);
    }

    private static JoinPoint.StaticPart newCallPart;

    private static JoinPoint.StaticPart executeCallPart;

    /**
     * newCall and executeCall hold the plain operations behind NewCallClosure and
     * ExecuteCallClosure; manager and point are not read.
     */
    static final Call newCall(OblatiaManager manager, OkHttpClient client, Request request, JoinPoint point) {
        return client.newCall(request);
    }

    static final Response executeCall(OblatiaManager manager, Call client, JoinPoint point) throws IOException {
        return client.execute();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
