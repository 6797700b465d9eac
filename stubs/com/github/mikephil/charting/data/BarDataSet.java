/*
 * Stand-in for MPAndroidChart's BarDataSet (not served here): a set of bars in one colour; the
 * chart draws no legend, so the label is not kept.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet implements IBarDataSet {
    private final List<BarEntry> yVals;
    private int color = Color.rgb(140, 234, 255);

    public BarDataSet(List<BarEntry> yVals, String label) {
        this.yVals = yVals;
    }

    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public List<BarEntry> getYVals() {
        return yVals;
    }
}
