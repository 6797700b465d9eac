/*
 * Stand-in for MPAndroidChart's YAxis (not served here): a value axis with an optional fixed
 * range; NaN means the range follows the data.
 */
package com.github.mikephil.charting.components;

public class YAxis {
    private boolean enabled = true;
    private int labelCount = 6;
    private float axisMinValue = Float.NaN, axisMaxValue = Float.NaN;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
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
