package com.oblatia.framework.statistics.ga.core;

import android.content.Context;

import com.oblatia.framework.statistics.batch.db.GaBean;
import com.oblatia.framework.statistics.batch.db.GaDbHelper;

/**
 * The GA batch settings and the door to the batch store.
 */
public class GaConfigManager {
    private static final GaConfigManager INSTANCE = new GaConfigManager();
    private final GaConfig config = new GaConfig();

    public static class GaConfig {
        /**
         * false stops the periodic upload of the stored batch.
         */
        public volatile boolean enableUpload = true;
    }

    public static GaConfigManager getInstance() {
        return INSTANCE;
    }

    public GaConfig getConfig() {
        return config;
    }

    public void saveGaBean(Context context, GaBean bean) {
        GaDbHelper.getInstance(context).insert(bean);
    }
}
