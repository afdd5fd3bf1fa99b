// Stand-in for MPAndroidChart's com.github.mikephil.charting.utils.ColorTemplate: a ready set of
// bar colours.
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    /** Green, amber, red and blue. */
    public static final int[] MATERIAL_COLORS = {0xFF43A047, 0xFFFFB300, 0xFFE53935, 0xFF1E88E5};
}
