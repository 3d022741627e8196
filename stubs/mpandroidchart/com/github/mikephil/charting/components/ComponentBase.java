// Stand-in for MPAndroidChart written for this project (only the members the project calls), not the real library.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/** Shared text colour of the chart components. */
public abstract class ComponentBase {

    private int textColor = Color.BLACK;

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getTextColor() {
        return textColor;
    }
}
