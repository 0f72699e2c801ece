/*
 * Defers loadData until the fragment is visible to the user and its activity has been created,
 * loading at most once unless reload is requested.
 */
package com.velmefen.seeyou.community.ui.lazy;

import android.os.Bundle;

import com.oblatia.period.base.activity.PeriodBaseFragment;

public abstract class LazyLoadFragment extends PeriodBaseFragment {
    protected boolean isVisibleToUser = false;
    protected boolean isViewCreated = false;
    protected boolean isLoaded = false;

    public abstract void loadData();

    /**
     * 如果满足了条件就加载
     * @return true满足条件加载, false不满足条件加载
     */
    public boolean tryLazyLoad() {
        return loadIfReady(false);
    }

    /**
     * Example: visible, created and already loaded returns false with reload false but loads again
     * with reload true; isLoaded is set only after loadData returns.
     */
    public boolean loadIfReady(boolean reload) {
        if (!isVisibleToUser || !isViewCreated || (isLoaded && !reload)) {
            return false;
        }
        loadData();
        isLoaded = true;
        return true;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isViewCreated = true;
        tryLazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        tryLazyLoad();
    }
}
