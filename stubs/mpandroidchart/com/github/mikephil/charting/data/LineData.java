// Stand-in for MPAndroidChart written for this project (only the members the project calls), not the real library.
package com.github.mikephil.charting.data;

import java.util.Arrays;
import java.util.List;

/**
 * The data sets shown by a chart. Bounds are computed on every call, so they follow changes made
 * to the entry lists after construction. With no entries every bound is 0.
 */
public class LineData {

    private final List<LineDataSet> dataSets;

    public LineData(LineDataSet... dataSets) {
        this.dataSets = Arrays.asList(dataSets);
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }

    public int getEntryCount() {
        int count = 0;
        for (LineDataSet set : dataSets) {
            count += set.getEntries().size();
        }
        return count;
    }

    public float getXMin() {
        return bound(true, false);
    }

    public float getXMax() {
        return bound(true, true);
    }

    public float getYMin() {
        return bound(false, false);
    }

    public float getYMax() {
        return bound(false, true);
    }

    private float bound(boolean useX, boolean max) {
        float result = 0f;
        boolean found = false;
        for (LineDataSet set : dataSets) {
            for (Entry entry : set.getEntries()) {
                float value = useX ? entry.getX() : entry.getY();
                if (!found || (max ? value > result : value < result)) {
                    result = value;
                    found = true;
                }
            }
        }
        return result;
    }
}
