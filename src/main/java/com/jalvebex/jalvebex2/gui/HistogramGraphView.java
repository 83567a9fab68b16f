/*
 * Draws one 256-bin histogram, with values from 0 to 255, as a filled area with an outline
 * stretched to the view's size. setPaints must be called before the first draw that has data,
 * because it creates the path, the point array and the paints that onDraw uses. setHistogramData
 * stores the array and posts a redraw.
 */
package com.jalvebex.jalvebex2.gui;

import app.camera.ui.ColorPaint;

public class HistogramGraphView extends android.view.View {
    public android.graphics.Paint fillP;
    public android.graphics.Paint strokePaint;
    public android.graphics.Path path;
    public android.graphics.PointF[] points;
    public short[] histogramData;

    public HistogramGraphView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setPaints(ColorPaint fillPaint, ColorPaint strokePaint) {
        this.fillP = fillPaint;
        this.strokePaint = strokePaint;
        this.path = new android.graphics.Path();
        // The points are allocated once and rewritten on every draw, so drawing allocates no new
        // objects.
        this.points = new android.graphics.PointF[256];

        for(int i = 0; i < 256; ++i) {
            this.points[i] = new android.graphics.PointF();
        }

    }

    @Override
    public final void onDraw(android.graphics.Canvas canvas) {
        if (this.histogramData != null) {
            int width = this.getWidth();
            int height = this.getHeight();
            this.path.reset();
            // The path starts at bottom-left and ends at bottom-right, so the fill closes along
            // the baseline.
            this.path.moveTo(0.0F, (float)height);

            for(int i = 0; i < 256; ++i) {
                // Value 255 reaches the top and 0 stays on the baseline: height 200 and value 127
                // give y ≈ 100.4.
                float pos = (float)height - (float)this.histogramData[i] / 255.0F * (float)height;
                float pos2 = (float)i / 255.0F * (float)width;
                ((android.graphics.PointF)this.points[i]).x = pos2;
                ((android.graphics.PointF)this.points[i]).y = pos;
                this.path.lineTo(pos2, pos);
            }

            this.path.lineTo((float)width, (float)height);
            canvas.drawPath(this.path, this.fillP);
            canvas.drawPath(this.path, this.strokePaint);
        }
    }

    /**
     * The array is kept by reference, so a caller that changes it later changes the next draw.
     */
    public void setHistogramData(short[] data) {
        this.histogramData = data;
        this.postInvalidate();
    }
}
