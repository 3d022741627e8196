// Stand-in for MPAndroidChart written for this project (only the members the project calls), not the real library.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

/**
 * Maps data values to pixels: the visible x window spans the content rect from left to right,
 * and the y range spans it from bottom to top, so larger y values are higher on screen.
 */
public class Transformer {

    private final RectF content = new RectF();
    private float xLeft = 0f;
    private float xWidth = 1f;
    private float yBottom = 0f;
    private float yHeight = 1f;

    /** Called by the chart before use. Widths and heights must be positive. */
    public void prepare(float xLeft, float xWidth, float yBottom, float yHeight, RectF content) {
        this.xLeft = xLeft;
        this.xWidth = xWidth;
        this.yBottom = yBottom;
        this.yHeight = yHeight;
        this.content.set(content);
    }

    public MPPointD getPixelForValues(float x, float y) {
        double px = content.left + (double) (x - xLeft) / xWidth * content.width();
        double py = content.bottom - (double) (y - yBottom) / yHeight * content.height();
        return new MPPointD(px, py);
    }
}
