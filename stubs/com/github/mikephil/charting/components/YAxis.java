/*
 * Stand-in for MPAndroidChart's YAxis (not served here): a value axis with an optional fixed
 * range; NaN means the range follows the data. The chart draws no axis, so it keeps no labels.
 */
package com.github.mikephil.charting.components;

public class YAxis {
    private float axisMinValue = Float.NaN, axisMaxValue = Float.NaN;

    public void setEnabled(boolean enabled) {
    }

    public void setLabelCount(int count, boolean force) {
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public float getAxisMinValue() {
        return axisMinValue;
    }

    public float getAxisMaxValue() {
        return axisMaxValue;
    }
}
