package com.oblatia.ecobase.widget;

/** The scroll of a shop web page: x, y and the time (-1 when unknown). */
public interface ScrollListener {
    void onScroll(int x, int y, long time);
}
