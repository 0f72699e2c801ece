package com.oblatia.ecobase.widget.swipetoloadlayout;

/** A load-more footer of SwipeToLoadLayout: told when loading more starts. */
public interface LoadMoreFooter {
    void onLoadMore();
}
