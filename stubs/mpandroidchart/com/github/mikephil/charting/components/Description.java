// Stand-in for MPAndroidChart written for this project (only the members the project calls), not the real library.
package com.github.mikephil.charting.components;

/** Description text, drawn at the bottom right of the chart. */
public class Description extends ComponentBase {

    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
