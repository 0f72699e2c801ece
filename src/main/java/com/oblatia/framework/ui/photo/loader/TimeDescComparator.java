/*
 * Orders photo models newest first by comparing their times in reverse; Long.compare avoids the
 * overflow that subtracting the values could cause.
 */
package com.oblatia.framework.ui.photo.loader;

import com.oblatia.framework.ui.photo.model.PhotoModel;

import java.util.Comparator;

class TimeDescComparator implements Comparator<PhotoModel> {
    final CategoryFilterTask owner;

    TimeDescComparator(CategoryFilterTask owner) {
        this.owner = owner;
    }

    @Override
    public int compare(PhotoModel p1, PhotoModel p2) {
        return Long.compare(p2.getTime(), p1.getTime());
    }
}
