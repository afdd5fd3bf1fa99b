// Stand-in for MPAndroidChart's com.github.mikephil.charting.charts.BarChart (3.0.x API): a View
// that draws one bar per entry, scaled to the largest value, with its formatted value above it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

/**
 * Draws each bar, its value and the axis labels straight onto a Canvas, scaled from zero to the
 * largest value; unlike MPAndroidChart's BarChart, it draws no legend and has no touch, zoom or
 * animation.
 */
public class BarChart extends View {
    private static final int TEXT = Color.rgb(66, 66, 66), GRID = Color.rgb(200, 200, 200);
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(), axisRight = new YAxis();
    private final ViewPortHandler viewPort = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Description description = new Description();
    private BarData data;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    /** null draws no description. */
    public void setDescription(Description description) {
        this.description = description;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    private void text(Canvas canvas, String s, float x, float y, Paint.Align align, float size) {
        paint.setColor(TEXT);
        paint.setTextAlign(align);
        paint.setTextSize(size);
        canvas.drawText(s, x, y, paint);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dp = getResources().getDisplayMetrics().density, label = 16 * dp, max = 0, valueSize = 0;
        int count = 0;
        for (IBarDataSet set : data == null ? java.util.Collections.<IBarDataSet>emptyList() : data.getDataSets()) {
            count += set.getEntryCount();
            valueSize = Math.max(valueSize, set.getValueTextSize() * dp);
            for (int i = 0; i < set.getEntryCount(); i++) max = Math.max(max, set.getEntryForIndex(i).getY());
        }
        if (count == 0) {
            text(canvas, "Belum ada data", getWidth() / 2f, getHeight() / 2f, Paint.Align.CENTER, 12 * dp);
            return;
        }
        if (max <= 0) max = 1;
        boolean xTop = xAxis.isDrawLabelsEnabled() && xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        boolean xBottom = xAxis.isDrawLabelsEnabled() && xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        RectF c = viewPort.getContentRect();
        c.set(getPaddingLeft() + (axisLeft.isDrawLabelsEnabled() ? 36 : 8) * dp,
                getPaddingTop() + valueSize + 8 * dp + (xTop ? label : 0),
                getWidth() - getPaddingRight() - (axisRight.isDrawLabelsEnabled() ? 36 : 8) * dp,
                getHeight() - getPaddingBottom() - 4 * dp - (xBottom ? label : 0));

        // value axes: lines and labels at 0, 1/4, ... 4/4 of the largest value
        for (int k = 0; k <= 4; k++) {
            float y = c.bottom - c.height() * k / 4f;
            String value = String.valueOf(Math.round(max * k * 25) / 100f);
            paint.setColor(GRID);
            if (axisLeft.isDrawGridLinesEnabled() || axisRight.isDrawGridLinesEnabled()) canvas.drawLine(c.left, y, c.right, y, paint);
            if (axisLeft.isDrawLabelsEnabled()) text(canvas, value, c.left - 4 * dp, y + 4 * dp, Paint.Align.RIGHT, 11 * dp);
            if (axisRight.isDrawLabelsEnabled()) text(canvas, value, c.right + 4 * dp, y + 4 * dp, Paint.Align.LEFT, 11 * dp);
        }

        float slot = c.width() / count;
        int n = 0;
        for (int s = 0; s < data.getDataSets().size(); s++) {
            IBarDataSet set = data.getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++, n++) {
                BarEntry e = set.getEntryForIndex(i);
                // Bars take equal slots in order across all sets, whatever their x, unlike
                // MPAndroidChart, which places each bar at its x value; here x only shows as a
                // label.
                float x = c.left + slot * (n + 0.5f), top = c.bottom - c.height() * Math.max(e.getY(), 0) / max;
                paint.setColor(GRID);
                if (xAxis.isDrawGridLinesEnabled()) canvas.drawLine(x, c.top, x, c.bottom, paint);
                paint.setColor(set.getColor(i));
                canvas.drawRect(x - slot * 0.4f, top, x + slot * 0.4f, c.bottom, paint);
                text(canvas, set.getValueFormatter().getFormattedValue(e.getY(), e, s, viewPort), x, top - 4 * dp,
                        Paint.Align.CENTER, set.getValueTextSize() * dp);
                String xText = xAxis.getGranularity() >= 1 ? String.valueOf(Math.round(e.getX())) : String.valueOf(e.getX());
                if (xBottom) text(canvas, xText, x, c.bottom + label - 2 * dp, Paint.Align.CENTER, 11 * dp);
                if (xTop) text(canvas, xText, x, c.top - valueSize - 8 * dp, Paint.Align.CENTER, 11 * dp);
            }
        }
        // The default text is empty here, so nothing shows until it is set; MPAndroidChart's
        // default description reads "Description Label".
        if (description != null && !description.getText().isEmpty()) {
            text(canvas, description.getText(), getWidth() - getPaddingRight() - 4 * dp,
                    getHeight() - getPaddingBottom() - 4 * dp, Paint.Align.RIGHT, 11 * dp);
        }
    }
}
