// Stand-in for MPAndroidChart's com.github.mikephil.charting.data.BarDataSet: bars with a label,
// colours (used in turn), a value formatter and a value text size.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet implements IBarDataSet {
    private final List<BarEntry> entries;
    private final String label;
    private int[] colors = {0xFF64B5F6};
    private float valueTextSize = 9f;
    /**
     * The default formatter is String.valueOf, so 5 shows as 5.0; MPAndroidChart's default
     * formatter writes a fixed number of decimals.
     */
    private IValueFormatter formatter = (value, entry, dataSetIndex, handler) -> String.valueOf(value);

    public BarDataSet(List<BarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        this.formatter = formatter;
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    /** In dp. */
    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public BarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override
    public int getColor(int index) {
        return colors[index % colors.length];
    }

    @Override
    public IValueFormatter getValueFormatter() {
        return formatter;
    }

    @Override
    public float getValueTextSize() {
        return valueTextSize;
    }

    @Override
    public String getLabel() {
        return label;
    }
}
