// Stand-in for MPAndroidChart's PieChart (no registry serves MPAndroidChart): a small view that
// draws each slice of its data in the slice's colour, with the slice's label and value.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

public class PieChart extends View {

    private final Description description = new Description();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private PieData data;
    private boolean usePercentValues;
    private int entryLabelColor = 0xFFFFFFFF;
    private float entryLabelTextSize = 13f;

    /**
     * Only the context-and-attributes constructor exists here, while the library's PieChart also
     * has constructors taking just a context or a default style.
     */
    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public PieData getData() {
        return data;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    /**
     * Slice i's value as drawn: its share of the total in percent mode, else the value itself,
     * through the data set's formatter.
     */
    public String getFormattedValue(int index) {
        PieDataSet dataSet = data.getDataSet();
        float value = dataSet.getEntries().get(index).getValue();
        if (usePercentValues) {
            value = value / getTotal() * 100f;
        }
        return dataSet.getValueFormatter().getFormattedValue(value);
    }

    private float getTotal() {
        float total = 0;
        for (PieEntry entry : data.getDataSet().getEntries()) {
            total += entry.getValue();
        }
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, whereas the library's chart draws its no-data
        // text. The stub also never draws the centre hole, legend or description that the library
        // draws by default.
        if (data == null || data.getDataSet().getEntries().isEmpty()) {
            return;
        }
        PieDataSet dataSet = data.getDataSet();
        float size = Math.min(getWidth(), getHeight()) * 0.9f;
        float left = (getWidth() - size) / 2f, top = (getHeight() - size) / 2f;
        RectF bounds = new RectF(left, top, left + size, top + size);
        float total = getTotal();
        float start = -90f;
        for (int i = 0; i < dataSet.getEntries().size(); i++) {
            PieEntry entry = dataSet.getEntries().get(i);
            float sweep = entry.getValue() / total * 360f;
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(dataSet.getColor(i));
            canvas.drawArc(bounds, start, sweep - dataSet.getSliceSpace(), true, paint);

            double middle = Math.toRadians(start + sweep / 2f);
            float x = bounds.centerX() + (float) Math.cos(middle) * size / 3f;
            float y = bounds.centerY() + (float) Math.sin(middle) * size / 3f;
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(entryLabelColor);
            paint.setTextSize(entryLabelTextSize * getResources().getDisplayMetrics().scaledDensity);
            canvas.drawText(entry.getLabel(), x, y, paint);
            paint.setColor(dataSet.getValueTextColor());
            paint.setTextSize(dataSet.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity);
            canvas.drawText(getFormattedValue(i), x, y + paint.getTextSize(), paint);
            start += sweep;
        }
    }
}
