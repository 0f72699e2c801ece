/*
 * Second stage of a code-push update: it turns the downloaded file into the new version's zip at
 * task.zipUrl and unzips that into task.zipPath. A full package is md5-checked and renamed into
 * place. A diff is merged with the old zip at task.localPath by PatchUtil.patch, and then the
 * merged zip is md5-checked. Checks and unzip requests run as "opt_zip" tasks on TaskManager, and
 * the unzip result comes back as a ZipEvent on the main thread, which leads to onProduceFinish or
 * onProduceException.
 */
package com.oblatia.framework.ui.codepush;

import com.quavolix.meetyoupatch.PatchUtil;
import com.oblatia.framework.ui.producer.Producer;
import com.oblatia.framework.ui.zip.ZipEvent;
import com.oblatia.framework.ui.zip.ZipManager;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.HashUtils;
import com.oblatia.sdk.core.StringUtils;
import com.oblatia.sdk.core.LogUtils;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 尝试用差分包升级生成 全量包
 */
public class PatchProducer extends Producer {

    private static final String TAG = "CodePushPlatform";
    protected boolean isCancelled = false;
    private CodePushTask config;
    private String sourcePath;
    private String targetPath;

    public PatchProducer(CodePushTask producerTask,
                         Producer.ProducerListener listener) {
        registerEventBus();
        this.config = producerTask;
        this.mProducerListener = listener;
        // Both paths are copied at construction, so later changes to the task's localPath or
        // zipUrl do not reach this stage.
        this.sourcePath = producerTask.localPath;
        this.targetPath = producerTask.zipUrl;
    }

    /**
     * Computes the file's md5 with HashUtils and compares it to the expected value with
     * StringUtils.isEqual.
     */
    private boolean checkMd5(File full,String zipMd5){
        String realMd5 = HashUtils.getFileMd5(full);
        return StringUtils.isEqual(zipMd5,realMd5);
    }

    @Override
    public void cancel() {
        unregisterEventBus();
        isCancelled = true;
        mProducerListener = null;
    }

    //解压完毕后,回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZipEvent(ZipEvent event) {
        //只处理本任务的解压结果
        if (event.out != null && !StringUtils.isEqual(event.out.getAbsolutePath(), this.config.zipPath)) {
            // Every unzip's ZipEvent reaches this subscriber; one whose output folder is not
            // task.zipPath belongs to another task. An event with a null out goes on to the checks
            // below.
            return;
        }
        if (event.success) {
            //zip路径一致
            if (StringUtils.isEqual(event.out.getAbsolutePath(), this.config.zipPath)) {
                LogUtils.info(TAG,"\u89e3\u538b\u5b8c\u6210:"+this.config.zipPath+",newMd5:"+this.config.newMd5);
                // On success the new md5 becomes the current one, and the old version's folder
                // (held in localMd5) and zip (localPath) are recorded so that
                // CodePushCache.clearOldCache can delete them later.
                CodePushCache.saveMd5(this.config.appId, this.config.newMd5);
                CodePushCache.saveOldCachePath(this.config.appId, this.config.localMd5);
                CodePushCache.saveOldZipPath(this.config.appId, this.config.localPath);
                onProduceFinish(this.config.zipPath);
                return;
            }
            CodePushCache.saveMd5(this.config.appId, "");
            onProduceException(new Exception("Zip\u89e3\u538b\u5931\u8d25"));
            return;
        }
        // A failed unzip stores "" as the md5, so CodePushCache.getMd5 returns "" for this app.
        CodePushCache.saveMd5(this.config.appId, "");
        onProduceException(new Exception("Zip\u89e3\u538b\u5931\u8d25"));
    }

    @Override
    public void produce(Object full) {
        File source = (File) full;
        //说明是全量包
        if (config.isFullPackage) {
            // Full package: the download itself must match newMd5.
            TaskManager.getInstance().postRunnable("opt_zip", new Runnable() {
                @Override
                public void run() {
                    File zip = new File(targetPath);
                    // The check runs before the rename, so a download with the wrong md5 is never
                    // moved to targetPath; after the rename, the unzip reads from targetPath.
                    if (!checkMd5(source,config.newMd5)){
                        onProduceException(new Exception("\u5168\u91cf\u5305md5\u6821\u9a8c\u5931\u8d25"));
                        return;
                    }
                    // 执行解压压缩包到最后的路径中
                    ((File) full).renameTo(zip);
                    LogUtils.info(TAG,"\u6b63\u5728\u89e3\u538bzip\u5305==>"+targetPath);
                    ZipManager.getInstance().unZip(mSource,zip,config.zipPath);
                }
            });
            return;
        }

        File oldPkg = new File(sourcePath);
        // A diff needs both the old zip and the downloaded diff; if either is missing, this only
        // logs and returns.
        if (!oldPkg.exists() || source == null || !source.exists()){
            LogUtils.info("Zip", "\u6587\u4ef6\u6ca1\u4e0b\u8f7d\u6210\u529f\u6216\u8005\u539f\u6587\u4ef6\u4e22\u5931\u4e86");
            return;
        }

        //开始合并
        LogUtils.info(TAG,"\u6b63\u5728\u5408\u5e76\u538b\u7f29\u5305:"+oldPkg.getAbsolutePath() + " + " + source.getAbsolutePath());
        // PatchUtil.patch runs on the calling thread and writes targetPath from the old zip plus
        // the diff; the diff file is then deleted, whether or not the merged zip passes the md5
        // check.
        LogUtils.info(TAG,"\u751f\u6210\u538b\u7f29\u5305==>"+targetPath);
        //差分包
        PatchUtil.patch(oldPkg.getAbsolutePath(), targetPath, source.getAbsolutePath());
        CodePushCache.deleteRecursively(source.getAbsolutePath());//删掉差分包
        TaskManager.getInstance().postRunnable("opt_zip", new Runnable() {
            @Override
            public void run() {
                File zip = new File(targetPath);
                // Here the merged zip, not the downloaded diff, is checked against newMd5.
                if (!checkMd5(zip,config.newMd5)){
                    onProduceException(new Exception("\u5408\u5e76\u5305md5\u6821\u9a8c\u5931\u8d25"));
                    return;
                }
                LogUtils.info(TAG,"\u6b63\u5728\u89e3\u538bzip\u5305==>"+targetPath);
                ZipManager.getInstance().unZip(mSource,zip,config.zipPath);
            }
        });
    }

}
