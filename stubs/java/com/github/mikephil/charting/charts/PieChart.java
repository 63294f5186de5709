/*
 * Stand-in for MPAndroidChart's pie chart view (the chart library is not served in a usable form).
 * onDraw draws the data set's slices clockwise from the top, each slice's share of the total sweep,
 * in the set's colours, around a hole (a percentage of the radius; transparent or white), with the
 * centre text in it; optionally the values (as percentages when asked), the slice labels, a legend
 * and the description. The chart has no touch gestures (no rotation, no highlighting).
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.List;
import java.util.Locale;

/**
 * Every setter only stores state, and setData also invalidates, so onDraw recomputes the whole
 * layout on each draw. It stacks the legend rows and then the description upward from the bottom
 * padding, fits the pie into the height that remains, and then draws slices, hole, slice texts and
 * centre text in that order. Unlike MPAndroidChart, the stub offers no animation and cannot
 * highlight a slice.
 */
public class PieChart extends View {
    private final Legend legend = new Legend();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    private PieData data;
    private String noDataText = "No chart data available.";
    private String description = "";
    private String centerText = "";
    private boolean usePercentValues;
    private boolean drawSliceText = true;
    private boolean touchEnabled = true;
    private float holeRadius = 50f;

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        holePaint.setColor(Color.WHITE);
        centerPaint.setColor(Color.BLACK);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setTextSize(dp(12f));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(PieData data) {
        this.data = data;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public void setNoDataText(String text) {
        noDataText = text == null ? "" : text;
    }

    public void setDescription(String text) {
        description = text == null ? "" : text;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /** The chart has no rotation gesture: nothing to enable. */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setCenterText(String text) {
        centerText = text == null ? "" : text;
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerPaint.setTypeface(typeface);
    }

    public void setCenterTextSizePixels(float size) {
        centerPaint.setTextSize(size);
    }

    public void setCenterTextColor(int color) {
        centerPaint.setColor(color);
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }

    /** In percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setHoleColorTransparent(boolean transparent) {
        holePaint.setColor(transparent ? Color.TRANSPARENT : Color.WHITE);
    }

    /**
     * MPAndroidChart's pie chart spins and highlights slices on touch, but this stub only passes
     * the event to View while touch is enabled, so no chart gesture ever takes effect.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return touchEnabled && super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        PieDataSet set = data == null ? null : data.getDataSet();
        if (set == null || set.getEntries().isEmpty() || set.getValueSum() <= 0f) {
            if (!noDataText.isEmpty()) {
                textPaint.setColor(Color.rgb(247, 189, 51));
                textPaint.setTextSize(dp(12f));
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            }
            return;
        }
        List<Entry> entries = set.getEntries();
        List<String> labels = data.getXVals();
        float line = dp(14f);
        float bottom = getPaddingTop() + height;
        if (legend.isEnabled()) {
            bottom = drawLegend(canvas, set, labels, bottom, line);
        }
        if (!description.isEmpty()) {
            textPaint.setColor(Color.BLACK);
            textPaint.setTextSize(dp(9f));
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getPaddingLeft() + width, bottom - textPaint.descent(), textPaint);
            textPaint.setTextAlign(Paint.Align.CENTER);
            bottom -= line;
        }

        float radius = Math.min(width, bottom - getPaddingTop()) / 2f - dp(4f);
        if (radius <= 0f) {
            return;
        }
        float cx = getPaddingLeft() + width / 2f;
        float cy = (getPaddingTop() + bottom) / 2f;
        float hole = radius * Math.max(0f, Math.min(holeRadius, 100f)) / 100f;
        RectF outer = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        RectF inner = new RectF(cx - hole, cy - hole, cx + hole, cy + hole);
        float sum = set.getValueSum();

        float angle = 270f;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = 360f * Math.abs(entries.get(i).getVal()) / sum;
            slicePaint.setColor(set.getColor(i));
            path.reset();
            if (sweep >= 359.99f) {
                path.setFillType(Path.FillType.EVEN_ODD);
                path.addCircle(cx, cy, radius, Path.Direction.CW);
                if (hole > 0f) {
                    path.addCircle(cx, cy, hole, Path.Direction.CW);
                }
            } else {
                path.setFillType(Path.FillType.WINDING);
                path.arcTo(outer, angle, sweep, true);
                if (hole > 0f) {
                    path.arcTo(inner, angle + sweep, -sweep, false);
                } else {
                    path.lineTo(cx, cy);
                }
                path.close();
            }
            canvas.drawPath(path, slicePaint);
            angle += sweep;
        }
        if (hole > 0f && holePaint.getColor() != Color.TRANSPARENT) {
            canvas.drawCircle(cx, cy, hole, holePaint);
        }

        drawSliceTexts(canvas, set, labels, cx, cy, (radius + hole) / 2f, sum);

        if (!centerText.isEmpty()) {
            String[] lines = centerText.split("\n");
            float lineHeight = centerPaint.getFontSpacing();
            float y = cy - lineHeight * (lines.length - 1) / 2f - (centerPaint.ascent() + centerPaint.descent()) / 2f;
            for (String text : lines) {
                canvas.drawText(text, cx, y, centerPaint);
                y += lineHeight;
            }
        }
    }

    private void drawSliceTexts(Canvas canvas, PieDataSet set, List<String> labels, float cx, float cy, float at, float sum) {
        boolean values = set.isDrawValuesEnabled();
        if (!values && !drawSliceText) {
            return;
        }
        textPaint.setColor(set.getValueTextColor());
        textPaint.setTextSize(dp(set.getValueTextSize()));
        float angle = 270f;
        List<Entry> entries = set.getEntries();
        for (int i = 0; i < entries.size(); i++) {
            Entry entry = entries.get(i);
            float sweep = 360f * Math.abs(entry.getVal()) / sum;
            double middle = Math.toRadians(angle + sweep / 2f);
            float x = cx + (float) (at * Math.cos(middle));
            float y = cy + (float) (at * Math.sin(middle));
            String label = drawSliceText ? label(labels, entry) : null;
            if (values) {
                String value = usePercentValues
                        ? String.format(Locale.US, "%.1f %%", Math.abs(entry.getVal()) / sum * 100f)
                        : String.format(Locale.US, "%.1f", entry.getVal());
                canvas.drawText(value, x, y, textPaint);
                y += textPaint.getFontSpacing();
            }
            if (label != null) {
                canvas.drawText(label, x, y, textPaint);
            }
            angle += sweep;
        }
    }

    /** Draws one row per slice (colour box + label) at the bottom; returns the space left above. */
    private float drawLegend(Canvas canvas, PieDataSet set, List<String> labels, float bottom, float line) {
        List<Entry> entries = set.getEntries();
        float box = dp(8f);
        float left = getPaddingLeft() + dp(4f);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(dp(10f));
        textPaint.setTextAlign(Paint.Align.LEFT);
        float y = bottom - line * entries.size();
        for (int i = 0; i < entries.size(); i++) {
            slicePaint.setColor(set.getColor(i));
            canvas.drawRect(left, y + (line - box) / 2f, left + box, y + (line + box) / 2f, slicePaint);
            String label = label(labels, entries.get(i));
            if (label != null) {
                canvas.drawText(label, left + box + dp(4f), y + line - textPaint.descent(), textPaint);
            }
            y += line;
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
        return bottom - line * entries.size();
    }

    private static String label(List<String> labels, Entry entry) {
        int index = entry.getXIndex();
        return index >= 0 && index < labels.size() ? labels.get(index) : null;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
