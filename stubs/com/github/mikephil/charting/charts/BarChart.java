/*
 * Stand-in for MPAndroidChart's BarChart (not served here): a small view that draws its data
 * sets' bars side by side for each x label, each set in its colour, scaled to the left axis'
 * range and cut at its ends. It draws no description or axis labels and doesn't zoom.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

public class BarChart extends View {
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private float visibleXRangeMaximum = Float.MAX_VALUE;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public BarData getData() {
        return data;
    }

    public void setDescription(String description) {
    }

    public void setVisibleXRangeMaximum(float maximum) {
        visibleXRangeMaximum = maximum;
    }

    public void setPinchZoom(boolean enabled) {
    }

    public void setScaleXEnabled(boolean enabled) {
    }

    public void setScaleYEnabled(boolean enabled) {
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.WHITE);
        // With no data the real chart writes its no-data text, while this stub leaves the view
        // blank white.
        if (data == null || data.getXVals().isEmpty()) {
            return;
        }
        float min = Float.isNaN(axisLeft.getAxisMinValue()) ? 0f : axisLeft.getAxisMinValue();
        float max = axisLeft.getAxisMaxValue();
        if (Float.isNaN(max)) {
            max = min;
            for (IBarDataSet set : data.getDataSets()) {
                for (BarEntry entry : set.getYVals()) {
                    max = Math.max(max, entry.getVal());
                }
            }
        }
        // Entries at or beyond the visible maximum are skipped here, whereas the real chart keeps
        // them and lets the user scroll to them.
        int groups = (int) Math.min(data.getXVals().size(), visibleXRangeMaximum);
        float groupWidth = getWidth() / (float) groups;
        float barWidth = groupWidth / (data.getDataSets().size() + 1);
        for (int s = 0; s < data.getDataSets().size(); s++) {
            IBarDataSet set = data.getDataSets().get(s);
            paint.setColor(set.getColor());
            for (BarEntry entry : set.getYVals()) {
                if (entry.getXIndex() >= groups || max <= min) {
                    continue;
                }
                float share = (Math.min(Math.max(entry.getVal(), min), max) - min) / (max - min);
                float left = entry.getXIndex() * groupWidth + (s + 0.5f) * barWidth;
                canvas.drawRect(left, getHeight() * (1 - share), left + barWidth, getHeight(), paint);
            }
        }
    }
}
