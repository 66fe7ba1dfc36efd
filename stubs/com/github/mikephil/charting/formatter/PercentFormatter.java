// Stand-in for MPAndroidChart's PercentFormatter (no registry serves MPAndroidChart): writes a
// value with one decimal and a percent sign.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;

import java.text.DecimalFormat;

public class PercentFormatter {

    private final DecimalFormat format = new DecimalFormat("###,###,##0.0");

    public PercentFormatter() {
    }

    /**
     * The chart is accepted for the callers' form; the chart itself decides whether the values it
     * hands over are percentages.
     */
    public PercentFormatter(PieChart chart) {
    }

    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
