/*
 * First stage of a code-push update: it picks a download URL for a CodePushTask, downloads that
 * file into the task's cache root, and hands it to the PatchProducer it creates as the next stage.
 * The diff URL is used only when the task has a local path and a diff URL and the local file
 * exists; otherwise the full URL is used, and task.isFullPackage records the choice. Download
 * results arrive by broadcast through a DownloadReceiver and are matched to this stage by URL.
 */
package com.oblatia.framework.ui.codepush;

import com.oblatia.framework.base.FrameworkApplication;
import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.download.DownloadConfig;
import com.oblatia.framework.download.DownloadManager;
import com.oblatia.framework.download.DownloadReceiver;
import com.oblatia.framework.download.DownloadStatus;
import com.oblatia.framework.ui.producer.Producer;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.LogUtils;

import java.io.File;

public class DiffDownloadProducer extends Producer {

    private static final String TAG = "CodePushPlatform";
    /**
     * Set by cancel; once true, complete or fail broadcasts that arrive later are dropped.
     */
    private boolean isCancelled = false;

    private DownloadReceiver downloadReceiver = new DownloadReceiver(FrameworkApplication.getContext()) {
        @Override
        public void onReceive(DownloadStatus status, DownloadConfig config) {
            // The receiver hears downloads for every URL; only the one whose url equals mSource
            // belongs to this stage.
            if (StringUtils.isEqual(config.url,mSource)){
                if (status.value() == DownloadStatus.DOWNLOAD_COMPLETE.value()) {
                    if (isCancelled){
                        return;
                    }
                    // The downloaded file becomes the source data for PatchProducer.produce.
                    mNextProducer.produce(config.file);
                }else if (status.value() == DownloadStatus.DOWNLOAD_FAIL.value()){
                    if (isCancelled){
                        return;
                    }
                    onProduceException(new Exception("zip\u4e0b\u8f7d\u5931\u8d25"));
                }
            }
        }
    };

    public DiffDownloadProducer(CodePushTask producerTask,
                                Producer.ProducerListener listener) {
        mCacheRootdir = producerTask.cacheRootDir;
        //判断是否能下载差分
        if (StringUtils.isNotNull(producerTask.localPath)){
            // isFullPackage is set on every branch here, and PatchProducer reads it later in
            // produce to choose between rename and merge.
            File source = new File(producerTask.localPath);
            if (!StringUtils.isNull(producerTask.diffUrl)){
                if (source.exists()){
                    mSource = producerTask.diffUrl;
                    //标记为差分包
                    producerTask.isFullPackage = false;
                }else{
                    //下载全包
                    mSource = producerTask.fullUrl;
                    producerTask.isFullPackage = true;
                }
            }else{
                //下载全包
                mSource = producerTask.fullUrl;
                producerTask.isFullPackage = true;
            }
        }else{
            //下载全包
            mSource = producerTask.fullUrl;
            producerTask.isFullPackage = true;
        }

        // Built here, so PatchProducer registers on the event bus and copies localPath and zipUrl
        // as soon as this stage exists; the task's zipUrl must be set before this constructor
        // runs.
        mNextProducer = new PatchProducer(producerTask, listener);
    }

    @Override
    public void cancel() {
        // Stops broadcasts reaching this stage and drops the listener, so no result is reported
        // after cancelling.
        downloadReceiver.destory();
        isCancelled = true;
        mProducerListener = null;
    }

    @Override
    public void produce(Object sourceData) {
        LogUtils.info(TAG, "\u5f00\u59cb\u4e0b\u8f7d\u5dee\u5206\u5305" + mSource + "==>" + mCacheRootdir);
        DownloadConfig config = new DownloadConfig();
        config.isBrocastProgress = true;
        config.dirPath = mCacheRootdir;
        // The download folder is created first if it is absent; a failure to create it is ignored
        // here.
        File full = new File(config.dirPath);
        if (!full.exists()){
            try {
                full.mkdirs();
            }catch (Exception e){}
        }
        config.url = mSource;
        DownloadManager.getInstance().start(AppContextHolder.getContext(),config);
    }

}
