package com.oblatia.framework.ui.webview.module;

import android.content.Context;

import com.oblatia.framework.ui.producer.NetworkProducer;
import com.oblatia.framework.ui.producer.Producer;
import com.oblatia.sdk.core.StringUtils;

import java.io.File;

/**
 * Brings an offline web template (reg) to disk: its unpacked folder's config.json when there is one
 * (unless the cache is to be ignored because its source changed), else it downloads and unpacks the
 * source. Finishes with the path of config.json.
 */
public class WebModuleDiskProducer extends Producer {
    private static final String CONFIG_FILE = "config.json";
    private boolean ignoreCheckCache;

    public WebModuleDiskProducer(Context context, String reg, String source, ProducerListener listener) {
        mSource = source;
        mProducerListener = listener;
        try {
            mCacheRootdir = WebModuleUtils.getInstance().getWebModuleDir(context, reg);
            mCache = StringUtils.concat(mCacheRootdir, File.separator, CONFIG_FILE);
            mNextProducer = new NetworkProducer(mCacheRootdir, mSource, mCache, mProducerListener);
        } catch (Exception e) {
            onProduceException(e);
        }
    }

    public void setIgnoreCheckCache(boolean ignoreCheckCache) {
        this.ignoreCheckCache = ignoreCheckCache;
    }

    @Override
    public void produce(Object obj) {
        if (mNextProducer == null) {
            return;
        }
        if (!ignoreCheckCache && new File(mCache).exists()) {
            onProduceFinish(mCache);
        } else {
            mNextProducer.produce(obj);
        }
    }

    @Override
    public void cancel() {
        if (mNextProducer != null) {
            mNextProducer.cancel();
        }
        mProducerListener = null;
    }
}
