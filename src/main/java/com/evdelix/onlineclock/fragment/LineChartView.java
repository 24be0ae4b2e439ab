/*
 * Keeps parallel lists of date labels and float prices. setData replaces both and asks for a
 * redraw. onDraw derives a plot box from the view size and the widest label, then maps each price
 * linearly between the smallest and largest onto that box.
 */
package com.evdelix.onlineclock.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the price list as a line: the two axes, a polyline through the prices scaled to the view,
 * and each date under its point.
 */
public class LineChartView extends View {
    public List<String> dates = new ArrayList<>();
    public List<Float> prices = new ArrayList<>();
    public Paint axisPaint;
    public Paint linePaint;
    public Paint textPaint;

    public LineChartView(Context context) {
        this(context, null);
    }

    public LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setColor(Color.GRAY);
        axisPaint.setStrokeWidth(2);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.RED);
        linePaint.setStrokeWidth(4);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    // 价格以文本给出，必须能解析为数字；日期与价格按位置一一对应
    public void setData(List<String> dates, List<String> prices) {
        // The copy keeps later changes to the caller's list out of the chart.
        this.dates = new ArrayList<>(dates);
        this.prices = new ArrayList<>();
        for (String price : prices) {
            // Trimming lets " 12.5 " parse. A value parseFloat rejects throws
            // NumberFormatException out of setData before invalidate is reached.
            this.prices.add(Float.parseFloat(price.trim()));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Entries past the shorter list's length are ignored.
        final int count = Math.min(dates.size(), prices.size());
        final float textSize = textPaint.getTextSize();
        // 左右留出半个日期标签的宽度，底部留出日期标签的高度
        float side = textSize;
        for (int i = 0; i < count; i++) {
            side = Math.max(side, textPaint.measureText(dates.get(i)) / 2);
        }
        final float left = side;
        final float right = getWidth() - side;
        final float top = textSize;
        // Two text heights are left below the axis because the labels' baseline sits 1.5 text
        // heights under it.
        final float bottom = getHeight() - textSize * 2;

        canvas.drawLine(left, bottom, right, bottom, axisPaint);
        canvas.drawLine(left, top, left, bottom, axisPaint);
        // With no data, only the two axes are drawn.
        if (count == 0) {
            return;
        }

        float min = prices.get(0);
        float max = prices.get(0);
        for (int i = 1; i < count; i++) {
            min = Math.min(min, prices.get(i));
            max = Math.max(max, prices.get(i));
        }
        // 只有一个点时画在中间；价格全相同时画在半高处
        final float step = count > 1 ? (right - left) / (count - 1) : 0;
        float lastX = 0;
        float lastY = 0;
        for (int i = 0; i < count; i++) {
            // For example, width 400 with side 20 gives left 20 and right 380; five points then
            // get step 90, at x = 20, 110, 200, 290, 380.
            final float x = count > 1 ? left + step * i : (left + right) / 2;
            // Example: min 10, max 20, top 12, bottom 188, so price 15 maps to 188 − 0.5 × 176 =
            // 100. Higher prices sit higher because y grows downward.
            final float y = max > min
                    ? bottom - (prices.get(i) - min) / (max - min) * (bottom - top)
                    : (top + bottom) / 2;
            if (i > 0) {
                canvas.drawLine(lastX, lastY, x, y, linePaint);
            }
            canvas.drawCircle(x, y, 4, linePaint);
            // Each label is centred under its point, since textPaint aligns to the centre.
            canvas.drawText(dates.get(i), x, bottom + textSize * 1.5f, textPaint);
            lastX = x;
            lastY = y;
        }
    }
}
