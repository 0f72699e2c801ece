package com.oblatia.framework.ui.views.weather;

/** One day of the temperature trend: its date text, label, temperature and place on the chart. */
public class TrendPoint {
    public String date;
    public String label;
    public int temperature;
    public float x;
    public float y;

    public int getTemperature() {
        return temperature;
    }
}
