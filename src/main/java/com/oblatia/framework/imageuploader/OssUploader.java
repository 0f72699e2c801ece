/*
 * The public upload methods only post the work to the shared upload thread and return at once, so
 * uploads made through this class run one after another. On that thread, send reports 0%, builds
 * the upload source, loops over the attempts and fills one UploadResult. Every listener call is
 * posted to the main handler, so the listener is only ever called on the main thread.
 */
package com.oblatia.framework.imageuploader;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;

import com.oblatia.framework.imageuploader.model.UploadResult;
import com.oblatia.framework.imageuploader.model.UploadTask;
import com.oblatia.framework.imageuploader.oblatia.OblatiaChunkUploader;
import com.oblatia.framework.imageuploader.oblatia.OssUrls;
import com.oblatia.framework.imageuploader.oblatia.ProgressListener;
import com.oblatia.framework.imageuploader.oblatia.UploadSource;
import com.oblatia.framework.imageuploader.qiniu.UnUploadPicModel;
import com.oblatia.framework.ui.headers.UiHostConfig;

/**
 * Sends one file with the app's chunked upload (OblatiaChunkUploader: start, parts, merge) on the
 * upload thread, trying again up to the retry count of the params (a new try goes on from the
 * parts the server took); the merge answer's url is the file's address. Progress and the result go
 * to the listener on the main thread.
 */
public class OssUploader implements Uploader {
    private static final String CHANNEL_ID = "image_upload";

    private final Context context;
    private final OblatiaChunkUploader chunkUploader;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The protocol of the config (headers, authorization) goes to the chunk uploader for every
     * request it sends.
     */
    public OssUploader(Context context, PartRequest config) {
        this.context = context;
        this.chunkUploader = new OblatiaChunkUploader(config.getParams());
    }

    /**
     * The upload type reported with the statistics: the upload type the caller gave, else the
     * uploader type of the params.
     */
    public static int getUploadType(UploadParams params) {
        // No params counts as the OSS backend, value 1.
        if (params == null) {
            return ImageupLoaderType.OSS.value();
        }
        // E.g. upload type 3 gives 3; upload type 0 with uploader type 0 gives 0.
        return params.getUploadType() > 0 ? params.getUploadType() : params.getUploaderType();
    }

    @Override
    public UploadTask upload(UnUploadPicModel model, UploadParams params, UploadSessionInfo listener) {
        return post(model, params, listener, false);
    }

    @Override
    public UploadTask uploadWithNotify(UnUploadPicModel model, UploadParams params, UploadSessionInfo listener) {
        return post(model, params, listener, true);
    }

    private UploadTask post(final UnUploadPicModel model, final UploadParams params, final UploadSessionInfo listener, final boolean notify) {
        HandlerProvider.getInstance().getUploadHandler().post(new Runnable() {
            @Override
            public void run() {
                send(model, params, listener, notify);
            }
        });
        // The returned task is a new one with no link to the posted work.
        return new UploadTask();
    }

    private void send(UnUploadPicModel model, UploadParams params, final UploadSessionInfo listener, boolean notify) {
        final String filePath = model.getStrFilePathName();
        // A notification is built only when the caller asked for one; null otherwise, which also
        // tells notifyResult there is nothing to cancel.
        final NotificationCompat.Builder notification = notify ? showNotification(model) : null;
        ProgressListener progress = new ProgressListener() {
            @Override
            public void onProgress(float value) {
                // The chunk uploader gives a fraction; the cast truncates, so 0.425 reports 42.
                notifyProcess(listener, filePath, (int) (value * 100), notification);
            }
        };
        notifyProcess(listener, filePath, 0, notification);
        // an environment that points the app at another server takes the upload there too
        String url = OssUrls.getUploadUrl();
        String host = UiHostConfig.getEnvironmentReplaceUrl(url);
        // The extra host goes to the source only when the environment changed the URL; otherwise
        // it is null.
        UploadSource source = new UploadSource(filePath, model.getStrFileName(), params == null ? 0 : params.getUploadType(),
                progress, host.equals(url) ? null : host);
        UploadResult result = new UploadResult();
        result.setFilePath(filePath);
        result.setDomain(host);
        result.setOssChannel(getUploadType(params));
        // E.g. a retry count of 2 gives 3 tries; no params gives a single try.
        int attempts = (params == null ? 0 : params.getRetryCount()) + 1;
        // Stops at the first try that returns a non-empty url.
        for (int attempt = 0; attempt < attempts && result.getResultUrl() == null; attempt++) {
            // Keeps the index of the latest try, 0 for the first.
            result.setOssRetry(attempt);
            String resultUrl = chunkUploader.uploadFile(source);
            if (resultUrl != null && resultUrl.length() > 0) {
                result.setResultUrl(resultUrl);
            } else {
                result.setCode("0");
                // The message of the latest failed try is the one kept.
                result.setMessage(chunkUploader.getErrorMessage());
            }
        }
        // Success is set only from whether a url came back.
        result.setSuccess(result.getResultUrl() != null);
        notifyResult(listener, result, notification != null);
    }

    /** The ongoing notification of an upload, named after its file. */
    private NotificationCompat.Builder showNotification(UnUploadPicModel model) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist from Android O on; creating one that already exists again changes
            // nothing.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "upload", NotificationManager.IMPORTANCE_LOW));
        }
        // Ongoing, so the user cannot swipe it away, and alert-once, so progress updates stay
        // silent.
        return new NotificationCompat.Builder(context, CHANNEL_ID).setSmallIcon(android.R.drawable.stat_sys_upload)
                .setContentTitle(model.getStrFileName()).setOngoing(true).setOnlyAlertOnce(true);
    }

    private void notifyProcess(final UploadSessionInfo listener, final String filePath, final int process,
                               final NotificationCompat.Builder notification) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is called without a null check, so callers must give one.
                listener.onProcess(filePath, process);
                // The file path's hash is the notification id, the same id notifyResult cancels;
                // progress is out of 100.
                if (notification != null) {
                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                            .notify(filePath.hashCode(), notification.setProgress(100, process, false).build());
                }
            }
        });
    }

    private void notifyResult(final UploadSessionInfo listener, final UploadResult result, final boolean notified) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only a notified upload has a notification to remove.
                if (notified) {
                    ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(result.getFilePath().hashCode());
                }
                if (result.isSuccess()) {
                    listener.onSuccess(result);
                } else {
                    listener.onFail(result);
                }
            }
        });
    }
}
