// Stand-in for MPAndroidChart written for this project (only the members the project calls), not the real library.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.MPPointD;
import com.github.mikephil.charting.utils.Transformer;

import java.util.List;

/**
 * Draws the line of each data set inside the view, inset by a small margin. The y range is the
 * data's y range. The x window is the data's x range, narrowed to the visible range maximum if
 * one is set, with its left edge at the moveViewToX value clamped to the data. The background
 * is the View's own (setBackgroundColor), drawn by View.draw before onDraw.
 */
public class LineChart extends View {

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final XAxis xAxis = new XAxis();
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final Transformer transformer = new Transformer();
    private final RectF content = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    private LineData data;
    private float visibleXRangeMaximum = 0f; // 0 or less means no limit
    private float viewLeftX = Float.NaN; // NaN means start at the smallest x

    public LineChart(Context context) {
        super(context);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setData(LineData data) {
        this.data = data;
        invalidate();
    }

    /** Bounds are read from the entries on every draw, so this only requests a redraw. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        visibleXRangeMaximum = maxXRange;
        invalidate();
    }

    public void moveViewToX(float xValue) {
        viewLeftX = xValue;
        invalidate();
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    /** Both axes share one scale here, since every data set uses the left axis. */
    public Transformer getTransformer(YAxis.AxisDependency which) {
        prepareTransformer();
        return transformer;
    }

    private void prepareTransformer() {
        float side = 8f * density;
        float bottom = 16f * density; // room for the legend and description
        content.set(getPaddingLeft() + side, getPaddingTop() + side,
                getWidth() - getPaddingRight() - side, getHeight() - getPaddingBottom() - bottom);

        float xMin = 0f, xMax = 1f, yMin = 0f, yMax = 1f;
        if (data != null && data.getEntryCount() > 0) {
            xMin = data.getXMin();
            xMax = data.getXMax();
            yMin = data.getYMin();
            yMax = data.getYMax();
        }
        // a single x or y value would give a zero range, so widen it around the value
        if (xMax <= xMin) {
            xMin -= 1f;
            xMax += 1f;
        }
        if (yMax <= yMin) {
            yMin -= 1f;
            yMax += 1f;
        }

        float width = xMax - xMin;
        if (visibleXRangeMaximum > 0f && visibleXRangeMaximum < width) {
            width = visibleXRangeMaximum;
        }
        float left = Float.isNaN(viewLeftX) ? xMin : Math.max(xMin, Math.min(viewLeftX, xMax - width));
        transformer.prepare(left, width, yMin, yMax - yMin, content);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        prepareTransformer();
        if (data != null) {
            for (LineDataSet set : data.getDataSets()) {
                drawDataSet(canvas, set);
            }
        }
        drawLabels(canvas);
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        List<Entry> entries = set.getEntries();
        int n = entries.size();
        if (n == 0) {
            return;
        }
        float[] px = new float[n];
        float[] py = new float[n];
        Path line = new Path();
        for (int i = 0; i < n; i++) {
            MPPointD p = transformer.getPixelForValues(entries.get(i).getX(), entries.get(i).getY());
            px[i] = (float) p.x;
            py[i] = (float) p.y;
            if (i == 0) {
                line.moveTo(px[i], py[i]);
            } else if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                float mid = (px[i - 1] + px[i]) / 2f;
                line.cubicTo(mid, py[i - 1], mid, py[i], px[i], py[i]);
            } else {
                line.lineTo(px[i], py[i]);
            }
        }

        canvas.save();
        canvas.clipRect(content);
        paint.setStyle(Paint.Style.FILL);
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(line);
            fill.lineTo(px[n - 1], content.bottom);
            fill.lineTo(px[0], content.bottom);
            fill.close();
            paint.setColor(set.getColor());
            paint.setAlpha(85);
            canvas.drawPath(fill, paint);
        }
        paint.setColor(set.getCircleColor());
        for (int i = 0; i < n; i++) {
            canvas.drawCircle(px[i], py[i], 3f * density, paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.getLineWidth() * density);
        paint.setColor(set.getColor());
        canvas.drawPath(line, paint);
        if (set.isDrawValuesEnabled()) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(set.getValueTextColor());
            paint.setTextSize(9f * density);
            paint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < n; i++) {
                canvas.drawText(String.valueOf(entries.get(i).getY()), px[i], py[i] - 5f * density, paint);
            }
        }
        canvas.restore();
    }

    private void drawLabels(Canvas canvas) {
        float baseline = getHeight() - getPaddingBottom() - 4f * density;
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(10f * density);

        float x = getPaddingLeft() + 8f * density;
        if (data != null) {
            float box = 8f * density;
            paint.setTextAlign(Paint.Align.LEFT);
            for (LineDataSet set : data.getDataSets()) {
                String label = set.getLabel() != null ? set.getLabel() : "";
                paint.setColor(set.getColor());
                canvas.drawRect(x, baseline - box, x + box, baseline, paint);
                x += box + 4f * density;
                paint.setColor(legend.getTextColor());
                canvas.drawText(label, x, baseline, paint);
                x += paint.measureText(label) + 12f * density;
            }
        }

        String text = description.getText();
        if (text != null && !text.isEmpty()) {
            paint.setColor(description.getTextColor());
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(text, getWidth() - getPaddingRight() - 8f * density, baseline, paint);
        }
    }
}
