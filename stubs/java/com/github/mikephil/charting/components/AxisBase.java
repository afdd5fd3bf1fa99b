// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.AxisBase: the settings
// shared by the x and y axes of BarChart.
package com.github.mikephil.charting.components;

public abstract class AxisBase {
    private boolean drawGridLines = true;
    private boolean drawLabels = true;
    private float granularity = 1f;

    public void setDrawGridLines(boolean enabled) {
        drawGridLines = enabled;
    }

    public boolean isDrawGridLinesEnabled() {
        return drawGridLines;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    /** The smallest step between two axis labels. */
    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public float getGranularity() {
        return granularity;
    }
}
