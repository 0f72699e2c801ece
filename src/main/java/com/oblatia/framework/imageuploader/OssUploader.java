package com.oblatia.framework.imageuploader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.oblatia.framework.http.HttpProtocolFactory;
import com.oblatia.framework.imageuploader.model.UploadResult;
import com.oblatia.framework.imageuploader.model.UploadTask;
import com.oblatia.framework.imageuploader.oblatia.OssUrls;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.ui.headers.UiHostConfig;
import com.oblatia.sdk.core.LogUtils;

import org.json.JSONObject;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends one file to the app's upload server (a multipart POST of the file with its name and extra
 * fields, with the app's headers) on the upload thread, trying again up to the retry count of the
 * params; the answer's data.url is the file's address. Progress and the result go to the listener
 * on the main thread.
 */
public class OssUploader implements Uploader {
    private static final String TAG = "ImageUploader-Oss";
    static final String UPLOAD_PATH = "/upload";
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private final Context context;
    private final ImageUploaderConfig config;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public OssUploader(Context context, ImageUploaderConfig config) {
        this.context = context;
        this.config = config;
    }

    /**
     * The upload type reported with the statistics: the upload type the caller gave, else the
     * uploader type of the params.
     */
    public static int getUploadType(UploadParams params) {
        if (params == null) {
            return ImageupLoaderType.OSS.value();
        }
        return params.getUploadType() > 0 ? params.getUploadType() : params.getUploaderType();
    }

    @Override
    public UploadTask upload(final UnUploadPicModel model, final UploadParams params, final UploadSessionInfo listener) {
        HandlerProvider.getInstance().getUploadHandler().post(new Runnable() {
            @Override
            public void run() {
                send(model, params, listener);
            }
        });
        return new UploadTask();
    }

    @Override
    public UploadTask uploadWithNotify(UnUploadPicModel model, UploadParams params, UploadSessionInfo listener) {
        return upload(model, params, listener);
    }

    private void send(UnUploadPicModel model, UploadParams params, UploadSessionInfo listener) {
        String filePath = model.getStrFilePathName();
        notifyProcess(listener, filePath, 0);
        UploadResult result = new UploadResult();
        result.setFilePath(filePath);
        result.setOssChannel(getUploadType(params));
        int attempts = Math.max(1, (params == null ? 0 : params.getRetryCount()) + 1);
        for (int attempt = 0; attempt < attempts; attempt++) {
            result.setOssRetry(attempt);
            try {
                if (post(model, result)) {
                    result.setSuccess(true);
                    notifyProcess(listener, filePath, 100);
                    notifyResult(listener, result);
                    return;
                }
            } catch (Exception e) {
                LogUtils.w(TAG, "upload " + filePath + " failed: " + e);
                result.setCode("0");
                result.setMessage(String.valueOf(e.getMessage()));
            }
        }
        result.setSuccess(false);
        notifyResult(listener, result);
    }

    /**
     * One POST; true when the server took the file, else the result holds its code and message.
     */
    private boolean post(UnUploadPicModel model, UploadResult result) throws Exception {
        String url = UiHostConfig.getEnvironmentReplaceUrl(OssUrls.getUploadUrl()) + UPLOAD_PATH;
        result.setDomain(url);
        File file = new File(model.getStrFilePathName());
        String name = model.getStrFileName() != null ? model.getStrFileName() : file.getName();
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("name", name)
                .addFormDataPart("file", name, RequestBody.create(file, OCTET_STREAM));
        if (model.extraQueryParams != null) {
            for (Map.Entry<String, Object> entry : model.extraQueryParams.entrySet()) {
                body.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        Request.Builder request = new Request.Builder().url(url).post(body.build());
        for (Map.Entry<String, String> header : HttpProtocolFactory.create(context, config.getParams()).generate().entrySet()) {
            if (header.getKey() != null && header.getValue() != null) {
                request.header(header.getKey(), header.getValue());
            }
        }
        try (Response response = client.newCall(request.build()).execute()) {
            ResponseBody responseBody = response.body();
            String text = responseBody == null ? "" : responseBody.string();
            JSONObject json = text.startsWith("{") ? new JSONObject(text) : new JSONObject();
            int code = json.optInt("code", response.isSuccessful() ? 0 : response.code());
            JSONObject data = json.optJSONObject("data");
            String resultUrl = data == null ? "" : data.optString("url");
            if (response.isSuccessful() && code == 0 && resultUrl.length() > 0) {
                result.setResultUrl(resultUrl);
                return true;
            }
            result.setCode(String.valueOf(code));
            result.setMessage(json.optString("message", response.message()));
            return false;
        }
    }

    private void notifyProcess(final UploadSessionInfo listener, final String filePath, final int process) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProcess(filePath, process);
            }
        });
    }

    private void notifyResult(final UploadSessionInfo listener, final UploadResult result) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result.isSuccess()) {
                    listener.onSuccess(result);
                } else {
                    listener.onFail(result);
                }
            }
        });
    }
}
