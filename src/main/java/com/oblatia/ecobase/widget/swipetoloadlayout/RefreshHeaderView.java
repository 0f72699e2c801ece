package com.oblatia.ecobase.widget.swipetoloadlayout;

/** A refresh header of SwipeToLoadLayout: told when the refresh starts. */
public interface RefreshHeaderView {
    void onRefresh();
}
