package com.oblatia.ecobase.listener;

import android.content.Context;

import com.oblatia.ecobase.ui.EcoBaseFragment;

/**
 * The search recommendation pop-up of a shop page, loaded by class name when the search module is
 * in the app.
 */
public interface SearchPopUpsHelper {
    void setContext(Context context);

    void init();

    void setSearchFragmentIndex(int index);

    void setFragment(EcoBaseFragment fragment);

    void destroy();
}
