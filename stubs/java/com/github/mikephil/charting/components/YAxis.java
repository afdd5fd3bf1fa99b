// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.YAxis: a value axis of
// BarChart (left or right side).
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
