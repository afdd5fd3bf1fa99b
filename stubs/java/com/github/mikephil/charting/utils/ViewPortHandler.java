// Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.ViewPortHandler: the area of
// the chart that the bars are drawn in.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF content = new RectF();

    public RectF getContentRect() {
        return content;
    }
}
