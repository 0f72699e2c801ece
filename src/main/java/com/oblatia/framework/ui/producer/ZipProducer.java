/*
 * Last stage of the chain: unzips the downloaded file into the cache root, then reports the bundle
 * path on success or an exception on failure. When produce is called on the main thread, the unzip
 * is moved to a task queue. The result is always posted back to the main looper before the
 * listener is called. After a successful unzip, the archive is deleted if the delete flag is set
 * and the file name contains ".zip".
 */
package com.oblatia.framework.ui.producer;

import android.os.Handler;
import android.os.Looper;

import com.oblatia.framework.ui.callback.ResultCallback;
import com.oblatia.framework.ui.zip.ZipManager;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;

public class ZipProducer extends Producer {
    private static final  String TAG="ZipProducer";
    protected boolean cancelled=false;
    public ZipProducer(String cacheRootDir,String source,String cache,ProducerListener listener) {
        mSource=source;
        mCacheRootdir=cacheRootDir;
        mProducerListener=listener;
        mCache=cache;
    }


    @Override
    public void cancel() {
        unregisterEventBus();
        cancelled =true;
        mProducerListener=null;
    }

    @Override
    public void produce(Object obj) {
        LogUtils.i("Zip", "正在解压:"+mSource + ",to"+mCacheRootdir);
        // The argument must be a File, as NetworkProducer passes; any other type throws
        // ClassCastException here.
        final File file = (File) obj;

        // On the main thread the unzip is posted to the "opt_zip" task queue so the UI thread is
        // not blocked. On any other thread unZipWithCallBack is called directly from the current
        // thread.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {//在主线程

            // 解压至指定目录
            TaskManager.getInstance().postRunnable("opt_zip", new Runnable() {
                @Override public void run() {
                    ZipManager.getInstance().unZipWithCallBack(mSource, file, mCacheRootdir, new ResultCallback() {
                        @Override public void onResult(Object o) {
                           // The callback result is cast to boolean, so the unzip callback must
                           // deliver a Boolean.
                           onUnZipResult((boolean) o,mSource);
                           try {
                               // Deletion needs the delete flag, a successful unzip and ".zip" in
                               // the name. For example, "bundle.zip" with result true is removed,
                               // while a failed unzip keeps the archive.
                               if (isDeleteZipAfterUnZip() && ((boolean) o)  && file.getName().contains(".zip")){
                                   LogUtils.debug("ZipProducer","-解压后，移除zip:"+file.getAbsolutePath());
                                   file.delete();
                               }
                           }catch (Exception e){
                               e.printStackTrace();
                           }
                        }
                    });
                }
            });

        } else {
            ZipManager.getInstance().unZipWithCallBack(mSource, file, mCacheRootdir, new ResultCallback() {
                @Override public void onResult(Object o) {
                    onUnZipResult((boolean) o,mSource);
                    try {
                        // Same deletion rule as in the main-thread branch, checked after the
                        // result has been posted.
                        if (isDeleteZipAfterUnZip() && ((boolean) o)  && file.getName().contains(".zip")) {
                            LogUtils.debug("ZipProducer","解压后，移除zip:"+file.getAbsolutePath());
                            file.delete();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            });
        }
    }

    private void onUnZipResult(final boolean result,final String source){
        try {
            // Posting to the main looper makes listener callbacks arrive on the UI thread,
            // whichever thread the unzip finished on.
            Handler handler=new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Compares the current mSource with the source captured when the result
                        // arrived; if they differ, the result is dropped.
                        if (!StringUtils.isEqual(mSource, source)){
                            return;
                        }
                        if (result) {
                            onProduceFinish(mCache);
                            LogUtils.i("Zip", "Zip解压成功" + mSource + ",to" + mCacheRootdir);
                        } else {
                            onProduceException(new Exception("Zip解压失败:"+mSource+",to:"+mCache));
                        }
                    }catch (Exception e ){
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            // Unregisters from the event bus right after posting, whether or not the post
            // succeeded, without waiting for the posted runnable to run.
            unregisterEventBus();
        }

    }

}
