/*
 * Base fragment whose subclasses must supply the onPullToRefresh action.
 */
package com.oblatia.ecobase.ui;

public abstract class EcoPullToRefreshFragment extends EcoBaseFragment {

    public abstract void onPullToRefresh();
}
