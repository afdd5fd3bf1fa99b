// Stand-in for MPAndroidChart's com.github.mikephil.charting.components.Description: a text that
// BarChart writes in its lower right corner.
package com.github.mikephil.charting.components;

public class Description {
    private String text = "";

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public String getText() {
        return text;
    }
}
