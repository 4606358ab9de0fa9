// Stand-in for the chart library's PieDataSet (see charts/PieChart): the slices and how they look.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class PieDataSet {

    private final List<PieEntry> values;
    private int[] colors = {Color.GRAY};
    private int valueTextColor = Color.BLACK;
    private float valueTextSize = 13f;

    public PieDataSet(List<PieEntry> values, String label) {
        this.values = values;
    }

    public List<PieEntry> getValues() {
        return values;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    /** Colours repeat when there are more slices than colours. */
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }

    public int getValueTextColor() {
        return valueTextColor;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public float getValueTextSize() {
        return valueTextSize;
    }
}
