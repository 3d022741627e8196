// Stand-in for MPAndroidChart written for this project (only the members the project calls), not the real library.
package com.github.mikephil.charting.components;

/** X axis. This stand-in draws no axis labels; the text colour is only stored. */
public class XAxis extends ComponentBase {
}
