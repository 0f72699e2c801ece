/*
 * Pairs a day index with a list of PointModel points.
 */
package com.oblatia.home.tips.model;

import java.util.ArrayList;

public class PointSeries {
    public int dayIndex;
    public ArrayList<PointModel> points;

    public PointSeries(int dayIndex, ArrayList<PointModel> points) {
        this.dayIndex = dayIndex;
        this.points = points;
    }

    /**
     * Returns the last element of points, or null when the list is null or empty.
     */
    public PointModel lastPoint() {
        if (points != null && points.size() > 0) {
            return points.get(points.size() - 1);
        }
        return null;
    }
}
