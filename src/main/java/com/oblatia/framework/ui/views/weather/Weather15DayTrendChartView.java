/*
 * Inflates a layout holding the chart drawer and feeds it data. setData finds the highest and
 * lowest temperature among the points, then passes them to the drawer with a range and the two
 * reference temperatures and redraws it. The display toggles are forwarded to the drawer
 * unchanged.
 */
package com.oblatia.framework.ui.views.weather;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.oblatia.framework.ui.R;

import java.util.ArrayList;

public class Weather15DayTrendChartView extends LinearLayout {

    private ImageView imageView;
    private ArrayList<TrendPoint> trendData = new ArrayList<>();
    private Weather15DayTrendChartDrawer chartDrawer;

    public Weather15DayTrendChartView(Context context) {
        this(context, null);
    }

    public Weather15DayTrendChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Weather15DayTrendChartView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        View view = inflate(context, R.layout.view_layout_trend_chart, this);
        View customContentView = view.findViewById(R.id.customContentView);
        // The cast requires the layout's customContentView to be a Weather15DayTrendChartDrawer.
        chartDrawer = (Weather15DayTrendChartDrawer) customContentView;
    }

    /**
     * A null list returns before touching the drawer, which keeps its earlier data. The range is
     * the spread plus 2: temperatures from 18 to 30 give 14.
     */
    public void setData(final ArrayList<TrendPoint> data, int temperatureHigh, int temperatureLow) {
        trendData = data;
        if (trendData == null) {
            return;
        }

        int maxValue = Integer.MIN_VALUE;
        int minValue = Integer.MAX_VALUE;

        for (final TrendPoint point : data) {
            final int temp = point.getTemperature();

            if (maxValue < temp) {
                maxValue = temp;
            }

            if (minValue > temp) {
                minValue = temp;
            }
        }

        chartDrawer.setData(data, minValue, maxValue,
                maxValue - minValue + 2,
                temperatureHigh, temperatureLow);
        chartDrawer.invalidate();
    }

    public void setDrawBackgroundGridHLine(boolean draw) {
        this.chartDrawer.setDrawBackgroundGridHLine(draw);
    }

    public void setDrawBackgroundGridVLine(boolean draw) {
        this.chartDrawer.setDrawBackgroundGridVLine(draw);
    }

    public void setDrawExplain(boolean draw) {
        this.chartDrawer.setDrawExplain(draw);
    }

    public void setDrawHighAndLowCircle(boolean draw) {
        this.chartDrawer.setDrawHighAndLowCircle(draw);
    }
}
