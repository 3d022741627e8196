// Stand-in for MPAndroidChart written for this project (only the members the project calls), not the real library.
package com.github.mikephil.charting.components;

/** Legend, drawn at the bottom left as a colour box and the data set label. */
public class Legend extends ComponentBase {
}
