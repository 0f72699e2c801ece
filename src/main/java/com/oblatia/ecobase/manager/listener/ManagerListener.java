package com.oblatia.ecobase.manager.listener;

import android.support.v4.app.Fragment;

/** A shop web page as the managers drive it: reload, pull-to-refresh, share results. */
public interface ManagerListener {
    void reloadPage();

    void setFreshEnabled(boolean enable);

    void onShareResult(String type, String sharePlatform);

    void onPageRefresh();

    /** The page itself. */
    Fragment get();
}
