/*
 * Downloads the source into the shared download directory and passes a non-empty result file to a
 * ZipProducer. The constructor builds that ZipProducer with the same cache root, bundle path and
 * listener. Download errors and empty files reach the listener as exceptions. After cancel, both
 * download callbacks return without reporting anything.
 */
package com.oblatia.framework.ui.producer;

import com.oblatia.framework.context.AppContextHolder;
import com.oblatia.framework.ui.gray.CodePushPaths;
import com.oblatia.sdk.common.download.callback.DownloadCallback;
import com.oblatia.sdk.common.download.manager.DownloadManager;
import com.oblatia.sdk.core.LogUtils;

import java.io.File;

public class NetworkProducer extends Producer {
    private  static  final String TAG="NetworkProducer";
    /**
     * Set by cancel and checked in the download callbacks, because cancel does not stop the
     * running download itself.
     */
    private boolean cancelled=false;
    public  NetworkProducer(String cacheRootDir,String source,String cache,ProducerListener listener){
        mNextProducer=new ZipProducer(cacheRootDir,source, cache,listener);
        mSource=source;
        mCacheRootdir=cacheRootDir;
        mProducerListener=listener;
        mCache=cache;
    }
    @Override
    public void cancel() {
        cancelled=true;
        mNextProducer.cancel();
        mProducerListener=null;
    }

    @Override
    public void produce(Object o) {
        String  cacheDir=  CodePushPaths.getDownloadDir(AppContextHolder.getContext());
        // The downloaded file lands in the download directory, not the cache root; only the unzip
        // stage writes into the cache root.
        DownloadManager.getInstance(AppContextHolder.getContext()).download(mSource, "",  cacheDir, true, new DownloadCallback() {

            @Override
            public void onError(String msg) {
                super.onError(msg);
                if (cancelled)
                    return;
                LogUtils.error(TAG,"下载失败:"+msg);
                onProduceException(new Exception(" 下载失败"));
            }
            @Override
            public void onFinish(File file) {
                super.onFinish(file);
                if (cancelled)
                    return;
                // A null or zero-length file counts as a failed download, so the unzip stage never
                // receives an empty archive.
                if( file!=null&& file .length()>0) {
                    LogUtils.debug(TAG,"下载成功："+file.length());
                    mNextProducer.produce(file);
                }else{
                    LogUtils.error(TAG,"下载失败");
                    onProduceException(new Exception(" 下载失败"));
                }
            }
        });
    }

    @Override
    public void setDeleteZipAfterUnZip(boolean deleteZipAfterUnZip) {
        super.setDeleteZipAfterUnZip(deleteZipAfterUnZip);
        if (null!=mNextProducer){
            mNextProducer.setDeleteZipAfterUnZip(deleteZipAfterUnZip);
        }
    }

}
