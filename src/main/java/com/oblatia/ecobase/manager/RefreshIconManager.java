package com.oblatia.ecobase.manager;

import com.oblatia.ecobase.R;

/** The frames of the pull-to-refresh icon (an animation-list). */
public class RefreshIconManager {

    private static final RefreshIconManager INSTANCE = new RefreshIconManager();

    public static RefreshIconManager getInstance() {
        return INSTANCE;
    }

    public int getRefreshIconRes() {
        return R.drawable.eco_refresh_icon_list;
    }
}
