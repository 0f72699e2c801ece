/*
 * Base for the chained bundle producers. Each stage holds the next stage, the listener, and the
 * source and cache paths, and subclasses report through onProduceFinish or onProduceException.
 * Cancel in the subclasses clears the listener, so the null checks here drop any report that
 * arrives after cancellation.
 */
package com.oblatia.framework.ui.producer;

import org.greenrobot.eventbus.EventBus;

/**
 * HybridCode多个Producer共享hybrid目录(私有)
 *
 */
public abstract class Producer {

    public  interface ProducerListener{
        /**
         *
         * @param source 缓存根目录
         */
        void onException(String source,Exception e);
        /**
         * @param cacheDir index.android.bundle文件的路径
         */
        void onFinish(String cacheDir);
    }

    protected Producer mNextProducer = null;
    protected ProducerListener mProducerListener = null;
    /**
     * Bundle file name that every stage expects inside the cache root; DiskProducer joins it to
     * the root to form mCache.
     */
    static protected final String  mIndexFile="index.android.bundle";
    protected String mSource;
    protected String mCacheRootdir;
    protected String mCache;
    /**
     * Off by default. When true, the ZipProducer deletes the downloaded archive after a successful
     * unzip.
     */
    protected boolean isDeleteZipAfterUnZip=false;

    public abstract void produce(Object obj);
    public  abstract  void cancel();


    @SuppressWarnings("SpellCheckingInspection")
	public void registerEventBus(){
        // The isRegistered checks keep repeated register or unregister calls from registering this
        // stage twice or unregistering it when it is not registered.
        if( !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @SuppressWarnings("SpellCheckingInspection")
	public void unregisterEventBus(){
        if( EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    public String getCacheRootDir(){
        return  mCacheRootdir;
    }
    public boolean isDeleteZipAfterUnZip() {
        return isDeleteZipAfterUnZip;
    }

    public void setDeleteZipAfterUnZip(boolean deleteZipAfterUnZip) {
        isDeleteZipAfterUnZip = deleteZipAfterUnZip;
    }

    /**
     * Always prints the stack trace, and notifies the listener only if it has not been cleared.
     * The source argument passed along is the cache root directory.
     */
    public void onProduceException(Exception e){
        e.printStackTrace();
        if (mProducerListener!=null){
            mProducerListener.onException(getCacheRootDir(),e);
        }
    }
    public void onProduceFinish(String cacheDir){
        if (mProducerListener!=null){
            mProducerListener.onFinish(cacheDir);
        }
    }
}
