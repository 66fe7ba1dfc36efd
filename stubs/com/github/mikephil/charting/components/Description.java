// Stand-in for MPAndroidChart's chart description (no registry serves MPAndroidChart).
package com.github.mikephil.charting.components;

public class Description {

    /**
     * The chart draws no description, so there is nothing to turn off.
     */
    public void setEnabled(boolean enabled) {
    }
}
