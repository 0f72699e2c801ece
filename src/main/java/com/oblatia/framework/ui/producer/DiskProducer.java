/*
 * First stage of a chain that yields the path of a local index.android.bundle for a source. It
 * checks whether the cached bundle file exists and, if so, reports that path straight to the
 * listener. Otherwise it hands the request to a NetworkProducer, which downloads the archive and
 * passes it on for unzipping. The cache root is derived from the source with any query string
 * removed, and every later stage is given the same root, bundle path and listener.
 */
package com.oblatia.framework.ui.producer;

import android.content.Context;

import com.oblatia.framework.ui.gray.CacheUtils;
import com.oblatia.framework.ui.gray.CodePushPaths;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;

public class DiskProducer extends Producer {

    private static final String  TAG="DiskProducer";
    private boolean stopped=false;

    public DiskProducer(Context context,String source, ProducerListener listener){
        try {
            if (StringUtils.contains(source,"?")) {
                // Only the part before the first '?' is kept, so "a/b.zip?v=2" becomes "a/b.zip";
                // this stripped value names the cache directory and is also what gets downloaded.
                mSource = source.split("\\?")[0];
            } else {
                mSource = source;
            }
            mProducerListener=listener;
            //获取本地缓存的根目录;
            mCacheRootdir = CacheUtils.getCacheDir(CodePushPaths.getBaseDir(context),mSource);
            //获取本地缓存的index.android.bundle文件;
            mCache = getCache(mCacheRootdir);
              mNextProducer=new NetworkProducer(mCacheRootdir,mSource,mCache,mProducerListener);
        }catch (Exception e){
            // A failure here goes to the listener at once, but only if the listener was already
            // assigned before the exception.
            onProduceException(e);
        }

    }

    private String getCache(String cacheRootDir) {
        return StringUtils.concat( cacheRootDir ,File.separator,  mIndexFile);
    }

    @Override
    public void cancel() {
        mNextProducer.cancel();
        mProducerListener=null;
    }

    @Override
    public void produce(Object o) {
        LogUtils.i(TAG, "判断本地缓存是否存在RN:" + mSource + "," + mCache);
        // A missing bundle file sends the request down the chain. An existing file is reported
        // directly, with no download or unzip.
        if (!new File(mCache).exists()){
            LogUtils.i(TAG, "执行RN下载Producer");
            mNextProducer.produce(o);
        }else{
            LogUtils.i(TAG, "本地存在" + mSource);
            if (stopped)
                return;
            //本地磁盘查找RN文件。
            onProduceFinish( mCache);

        }
    }
}
