/*
 * Uploads a local file in fixed-size chunks and returns the address the server gives back for it,
 * resuming an interrupted upload from records saved under the source's unique key. uploadFile must
 * run off the main thread. It computes the file's MD5 and chunk layout, then reuses a saved upload
 * id or asks OblatiaManager to open a new session. It submits one task per chunk not yet recorded
 * as uploaded, and polls until every chunk has a result. When all chunks succeed it sends a final
 * request for the address; otherwise it saves the upload id and the finished chunk indexes so a
 * later call can skip them, unless the server reported the id as unknown. Intermediate progress is
 * posted to the listener on the main thread, and the error message and retry count of the latest
 * call stay on the instance for reading afterwards.
 */
package com.oblatia.framework.imageuploader.oblatia;

import android.os.Handler;
import android.os.Looper;

import com.oblatia.framework.http.DefaultHttpProtocol;
import com.oblatia.framework.imageuploader.ImageFileHelper;
import com.oblatia.framework.util.Md5Utils;
import com.oblatia.framework.util.MimeTypeUtils;
import com.oblatia.sdk.common.http.mountain.HttpResult;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分片上传
 *
 * @ClassName: OblatiaChunkUploader
 */
public class OblatiaChunkUploader {

    /**
     * Performs the network calls, runs the submitted chunk tasks and keeps the resume records
     * (upload id and finished chunk indexes) under the source's unique key.
     */
    private OblatiaManager oblatiaManager;

    private String logTag = "OblatiaImageUploader";

    // 允许重试的次数
    private final static int maxRetryTimes = 3;

    /**
     * Total extra attempts made across all chunks in the latest call; chunk tasks increment it, so
     * it is only meaningful after uploadFile has returned.
     */
    private int retryCount = 0;

    private Handler mainHandler;

    /**
     * Stays empty after a successful or already-uploaded call; otherwise it holds the reason for
     * the most recent failure.
     */
    private String errorMessage = "";

    /**
     * Chunks finished in the current call, including those skipped as already uploaded; chunk
     * tasks increment it and it drives the progress fraction.
     */
    private volatile int successCount = 0;

    public OblatiaChunkUploader(DefaultHttpProtocol httpProtocol) {
        oblatiaManager = new OblatiaManager(httpProtocol);
    }

    /**
     * Created lazily on the first progress post; synchronized so that chunk tasks reporting at the
     * same moment share a single handler.
     */
    private synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /**
     * Posts the value to the main looper so the listener runs on the UI thread whichever thread
     * reports. Exceptions from the post or from the listener are printed and swallowed, so a chunk
     * task keeps running.
     */
    private void notifyProgress(final ProgressListener listener, final float progress) {
        if (listener == null) {
            return;
        }
        try {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (listener != null) {
                            listener.onProgress(progress);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getRetryCount() {
        return retryCount;
    }

    /**
     * Set by a chunk task when uploadPart returns -2; read after the wait loop to decide whether
     * the upload id is worth saving for a resume.
     */
    private volatile boolean uploadIdInvalid = false;

    /**
     * 上传文件
     *
     * @return 返回文件上传后的地址
     */
    public String uploadFile(final UploadSource source) {
        // Retry count, success count, error message and the invalid-session flag are per-call state
        // kept in fields. They describe only the most recent call.
        retryCount = 0;
        successCount = 0;
        uploadIdInvalid = false;
        RandomAccessFile accessFile = null;
        try {
            errorMessage = "";
            // The loop body runs at most once: every path ends in break or return, so break acts
            // as an early exit to the shared return-null path and the finally block.
            while (true) {
                // 判断当前线程是否是主线程
                if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
                    errorMessage = "非法主线程调用,禁止上传";
                    LogUtils.info(logTag, "非法主线程调用,禁止上传");
                    break;
                }
                String localPath = source.getLocalPath();
                String uniqueKey = source.getUniqueKey();
                int uploadType = source.getUploadType();
                final File file = new File(localPath);
                if (!file.exists()) {
                    errorMessage = "文件不存在,无法上传：" + localPath;
                    LogUtils.info(logTag, errorMessage);
                    break;
                }
                LogUtils.info(logTag, "开始上传文件：" + localPath);
                long fileSize = -1;

                //1.发送初始化请求
                UploadParams uploadParams = null;
                //记录分片上传的结果
                final Map<Integer, Boolean> mapUploadRecoreds;
                //记录上传成功的分片，上传失败时保存下来，下次继续上传
                final List<String> readyChunks;

                // 请求uploadinfo
                //获取文件信息，上传请求；
                uploadParams = new UploadParams();
                uploadParams.setFileName(uniqueKey);
                uploadParams.setUploadType(uploadType);

                //以下为属性设置
                fileSize = ImageFileHelper.getChunkSize();
                // Worked example: a 250-byte file with chunk size 100 gives 250 / 100 + 1 = 3
                // chunks, the last holding 50 bytes.
                if (fileSize > 0) {
                    uploadParams.setChunkSize(fileSize);
                    uploadParams.setChunkCount((int) (file.length() / fileSize) + 1);
                }
                uploadParams.setContentLength(file.length());
                String fileMd5 = Md5Utils.getFileMd5(file);
                uploadParams.setContentMd5(fileMd5);
                String contentType = ImageFileHelper.getContentType(uploadType);
                if (contentType == null) {
                    contentType = MimeTypeUtils.getMimeType(localPath);
                }
                uploadParams.setContentType(contentType);
                uploadParams.setFileSize(file.length());
                uploadParams.setFileMd5(fileMd5);
                uploadParams.setFileType(contentType);
                final ProgressListener listener = source.getProgressListener();
                // A non-empty saved upload id means an earlier call stopped partway; the init
                // request is skipped, and chunks already recorded as uploaded under this key are
                // not sent again.
                String uploadId = oblatiaManager.getPreference(uniqueKey);
                if (!StringUtils.isEmpty(uploadId)) {
                    //说明上次上传过程中断，uploadid已存入到上传记录记录中，需要继续上传，
                    LogUtils.info(logTag, "获取上次uploadId为：" + uploadId + " 继续上传");
                    notifyProgress(listener, 0.1f);
                } else {
                    // The init request opens a session. When it fails, the error text combines the
                    // manager's last HTTP result, or its exception message, with the manager's own
                    // error message.
                    UploadSessionInfo uploadSessionInfo = oblatiaManager.getUploadInfo(source, uploadParams);
                    String info_ErrorMessage = oblatiaManager.getErrorMessage();
                    if (uploadSessionInfo == null) {
                        LogUtils.info(logTag, "获取分片信息失败，无法上传：" + localPath);
                        StringBuilder infoerror = new StringBuilder();

                        try {
                            HttpResult infoResult = oblatiaManager.getInfoResult();
                            if (infoResult != null) {
                                infoerror.append("statuscode:").append(infoResult.getStatusCode()).append("\n");
                                infoerror.append("code:").append(infoResult.getStatusCode()).append("\n");
                                infoerror.append("message:").append(infoResult.getMessage()).append("\n");
                                infoerror.append("content:").append(infoResult.getContent());
                            } else {
                                //取不到结果，可能是异常
                                if (!StringUtils.isEmpty(oblatiaManager.getInfoErrorMessage())) {
                                    infoerror.append("exception:").append(oblatiaManager.getInfoErrorMessage());
                                }

                            }
                        } catch (Exception er) {
                            er.printStackTrace();
                        }

                        errorMessage = "获取分片信息失败，无法上传：" + infoerror.toString() + "，M：" + info_ErrorMessage;
                        break;
                    }
                    // A non-empty file URL in the session info means the server already has the
                    // file, so that URL is returned at once without sending any chunk.
                    if (!StringUtils.isEmpty(uploadSessionInfo.getFileUrl())) {
                        LogUtils.info(logTag, "该文件已经上传过，不必重新上传：" + uploadSessionInfo.getFileUrl());
                        return uploadSessionInfo.getFileUrl();
                    } else {
                        uploadId = uploadSessionInfo.getUploadId();
                        LogUtils.info(logTag, "从网络获取分片信息成功，开始分片上传，uploadid为：" + uploadId + "==》md5:" + fileMd5);
                        notifyProgress(listener, 0.1f);
                    }
                }

                int precount = uploadParams.getChunkCount();
                // Both collections are synchronized because chunk tasks write to them from other
                // threads while this thread polls. The map gets one entry per chunk index once
                // that chunk has a final result; readyChunks holds the indexes, as strings,
                // uploaded during this call.
                mapUploadRecoreds = Collections.synchronizedMap(new HashMap<Integer, Boolean>());
                readyChunks = Collections.synchronizedList(new ArrayList<String>());
                // Init takes the first 10% of progress and the chunks share the remaining 90%:
                // with 3 chunks each success adds 0.3, giving 0.4, 0.7 and 1.0.
                float nexttimes = 0.9f / precount;

                for (int i = 0; i < precount; i++) {
                    // 除过已上传的，逐个上传分块
                    final PartRequest partRequest;
                    // Indexes are 0-based for the resume records and the result map, while the
                    // request sends i + 1 as the part index.
                    if (!oblatiaManager.isPartUploaded(uniqueKey, i)) {
                        //说明该分片未上传
                        partRequest = new PartRequest();
                        partRequest.setUploadId(uploadId);
                        partRequest.setPartIndex(i + 1);
                    } else {
                        // A chunk recorded earlier counts toward progress and is entered as a
                        // success immediately, so the wait loop still sees one entry per index.
                        successCount++;
                        notifyProgress(listener, 0.1f + successCount * nexttimes);
                        //说明该分片已经上传
                        LogUtils.info(logTag, i + "分片 之前已上传成功，直接上传下一个,mapUploadRecoreds.count:" + mapUploadRecoreds.size());
                        mapUploadRecoreds.put(i, true);
                        continue;
                    }
                    // Chunk i starts at i * chunkSize and the last chunk takes the remainder: for
                    // 250 bytes with size 100, chunk 2 reads 250 - 2 * 100 = 50 bytes from offset
                    // 200.
                    long start = 0, skip = fileSize;
                    if (i == precount - 1) {
                        skip = file.length() - (precount - 1) * fileSize;
                    }
                    int len = (int) skip;
                    start = i * fileSize;
                    byte[] bytes = new byte[len];
                    // Closing the previous handle before reopening keeps only one open; the last
                    // one is closed in finally.
                    if (accessFile != null) {
                        accessFile.close();
                    }
                    accessFile = new RandomAccessFile(localPath, "r");
                    //seek文件到分片chunk起点
                    accessFile.seek(start);
                    // readFully throws if fewer bytes are available than requested, which the
                    // outer catch turns into an error message and a null result.
                    accessFile.readFully(bytes, 0, len);
                    partRequest.setData(bytes);
                    partRequest.setSize(len);
                    String partMd5 = Md5Utils.getMd5(bytes);
                    partRequest.setMd5(partMd5);
                    partRequest.setType(contentType);
                    //上传该分片
                    final int index = i;
                    //发送分片请求
                    LogUtils.debug(logTag, index + "分片 start:" + start + "--" + (skip + start) + "==>mimeType:" + contentType + "==>内容长度：" + len + "->md5:" + partMd5);
                    final String preferenceKey = uniqueKey;
                    // The chunk upload runs as a submitted task, so this loop only reads and
                    // queues chunks; results come back through the shared map, the list and the
                    // volatile fields.
                    oblatiaManager.submitTask(new Runnable() {
                        @Override
                        public void run() {
                            int partUploadResult = oblatiaManager.uploadPart(source, partRequest);
                            // -2 means the server no longer knows the upload id: the chunk is
                            // recorded as failed, and the saved id and chunk records are cleared,
                            // so the next call starts over with a fresh init request.
                            if (partUploadResult == -2) {
                                //应该重新发送init请求获取
                                LogUtils.info(logTag, "直接清空分片：" + preferenceKey);
                                uploadIdInvalid = true;
                                mapUploadRecoreds.put(index, false);
                                oblatiaManager.savePreference(preferenceKey, "");
                                oblatiaManager.removePreferenceKeys(preferenceKey);
                            } else if (partUploadResult == 0) {
                                // The contains check keeps an index from being listed twice, so
                                // markPartUploaded is not repeated for it later.
                                if (!readyChunks.contains("" + index)) {
                                    //上传成功
                                    readyChunks.add("" + index);
                                }
                                mapUploadRecoreds.put(index, true);
                                //上传成功
                                LogUtils.debug(logTag, index + "分片 最终上传成功！！" + "mapUploadRecoreds.count:" + mapUploadRecoreds.size());
                                successCount++;
                                notifyProgress(listener, 0.1f + successCount * nexttimes);
                            } else {
                                // For any other result, up to maxRetryTimes more attempts are
                                // made, each counted in retryCount. The first success ends the
                                // task; if the third attempt also fails, the chunk is recorded as
                                // failed.
                                for (int r = 0; r < maxRetryTimes; r++) {
                                    LogUtils.info(logTag, index + "分片 上传失败,开始第" + (r) + "次重试");
                                    retryCount = retryCount + 1;
                                    partUploadResult = oblatiaManager.uploadPart(source, partRequest);
                                    if (partUploadResult == -2) {
                                        //上传失败，应该清空分片和uploadid
                                        //返回值为 -2 的时候，表示uploadid不存在，需要重新发送分片初始化请求获取

                                        uploadIdInvalid = true;
                                        mapUploadRecoreds.put(index, false);
                                        oblatiaManager.savePreference(preferenceKey, "");
                                        oblatiaManager.removePreferenceKeys(preferenceKey);
                                    } else if (partUploadResult == 0) {
                                        if (!readyChunks.contains("" + index)) {
                                            //上传成功
                                            readyChunks.add("" + index);
                                        }
                                        mapUploadRecoreds.put(index, true);
                                        successCount++;
                                        notifyProgress(listener, 0.1f + successCount * nexttimes);
                                        return;
                                    } else {
                                        if (r == maxRetryTimes - 1) {
                                            //最终上传失败
                                            mapUploadRecoreds.put(index, false);
                                            LogUtils.info(logTag, index + "分片 最终上传失败,mapUploadRecoreds.count:" + mapUploadRecoreds.size());
                                        }
                                    }
                                }
                            }
                        }
                    });
                }

                //等待所有分片都有上传结果
                boolean alluploaded = false;
                LogUtils.debug(logTag, "开始等待并发的分片上传结果");
                // Polls every 100 ms until each chunk index has a recorded result. There is no
                // timeout, so this thread stays here until the last entry is written.
                while (true) {
                    try {
                        Thread.sleep(100);
                        if (mapUploadRecoreds.size() == precount) {
                            // A single false entry makes the whole upload fail; the break stops at
                            // the first failed chunk found.
                            for (Map.Entry<Integer, Boolean> entry : mapUploadRecoreds.entrySet()) {
                                int index = entry.getKey();
                                boolean result = entry.getValue();
                                LogUtils.debug(logTag, "分片：" + index + "结果：" + result);
                                if (result) {
                                    alluploaded = result;
                                } else {
                                    // 有分片上传失败
                                    alluploaded = result;
                                    break;
                                }
                            }
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (alluploaded) {
                    LogUtils.debug(logTag, "分片全部成功！");
                    if (listener != null) {
                        try {
                            // Called directly on this upload thread, unlike notifyProgress, so the
                            // listener gets 1.0 off the main thread, possibly before earlier
                            // posted values have run.
                            listener.onProgress(1.0f);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                } else {
                    LogUtils.info(logTag, "分片未全部成功，上传失败");
                }

                if (alluploaded) {
                    //上传文件
                    UploadFileInfo uploadFileInfo = new UploadFileInfo();
                    uploadFileInfo.setUploadId(uploadId);
                    uploadFileInfo.setUploadType(uploadType);
                    uploadFileInfo.setFileName(uniqueKey);
                    uploadFileInfo.setBlockSize(file.length());
                    uploadFileInfo.setFilePath(fileMd5);
                    uploadFileInfo.setContentType(contentType);
                    uploadFileInfo.setFileSize(file.length());
                    uploadFileInfo.setFileMd5(fileMd5);
                    uploadFileInfo.setFileType(contentType);

                    // The final request returns the file address; a null or empty value means this
                    // step failed.
                    String postUrl = oblatiaManager.requestUploadUrl(source, uploadFileInfo);
                    if (!StringUtils.isEmpty(postUrl)) {
                        LogUtils.debug(logTag, "上传文件成功：" + localPath);

                        // On success the resume records are cleared, so a later upload under the
                        // same key starts with a new session.
                        oblatiaManager.savePreference(uniqueKey, "");
                        oblatiaManager.removePreferenceKeys(uniqueKey);

                    } else {
                        LogUtils.info(logTag, "上传文件失败：" + localPath);
                        // If only the final step failed, the id is saved and this call's chunks
                        // are marked, so a retry skips every chunk and goes almost straight to the
                        // final request again.
                        oblatiaManager.savePreference(uniqueKey, uploadId);
                        for (String index : readyChunks) {
                            oblatiaManager.markPartUploaded(uniqueKey, StringUtils.toInt(index));
                        }
                        readyChunks.clear();

                        StringBuilder ecserror = new StringBuilder();
                        try {
                            // If the manager holds no result, the resulting exception is caught
                            // and the message keeps whatever had been appended so far.
                            HttpResult uploadHttpResult = oblatiaManager.getUploadResult();

                            ecserror.append("statuscode:").append(uploadHttpResult.getStatusCode()).append("\n");
                            ecserror.append("code:").append(uploadHttpResult.getStatusCode()).append("\n");
                            ecserror.append("message:").append(uploadHttpResult.getMessage()).append("\n");
                            ecserror.append("content:").append(uploadHttpResult.getContent());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        errorMessage = "ecs文件上传失败：" + ecserror.toString();
                        LogUtils.info(logTag, errorMessage);
                    }
                    //返回上传结果
                    LogUtils.debug(logTag, "最终上传结果：" + postUrl);
                    // Returns postUrl even when it is null or empty; errorMessage then holds the
                    // details of the failed final request.
                    this.successCount = 0;
                    return postUrl;
                }
                //有分片上传失败：uploadid仍有效时保存uploadid和已上传成功的分片，等待下一次继续上传
                if (!uploadIdInvalid) {
                    // Saving the id together with the indexes lets the next call skip the chunks
                    // that made it through this time.
                    oblatiaManager.savePreference(uniqueKey, uploadId);
                    for (String index : readyChunks) {
                        oblatiaManager.markPartUploaded(uniqueKey, StringUtils.toInt(index));
                    }
                    readyChunks.clear();
                    errorMessage = "分片上传失败,存储uploadid,等待下一次上传";
                    LogUtils.info(logTag, "分片上传失败,存储uploadid,等待下一次上传");
                } else {
                    //说明服务器返回的code为非0，应该清空该uploadid，下次直接重新获取uploadid并上传
                    errorMessage = "分片上传失败,由于是服务端返回code不为0，清空uploadId,下一次直接上传";
                    LogUtils.info(logTag, "分片上传失败,由于是服务端返回code不为0，清空uploadId,下一次直接上传");
                }
                break;
            }
        } catch (Exception er) {
            // Any exception on this thread, for example from reading the file, hashing it or a
            // manager call, ends the call with this message and a null result.
            errorMessage = "uploadFileToOblaTiaDomain异常：" + er.getMessage();
            LogUtils.info(logTag, errorMessage);
        } finally {
            // Reset even after an exception so that the next call's progress starts from zero.
            this.successCount = 0;
            if (accessFile != null) {
                try {
                    accessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached after every break: a main-thread call, a missing file, a failed init request, a
        // failed chunk, or an exception.
        return null;
    }

}
