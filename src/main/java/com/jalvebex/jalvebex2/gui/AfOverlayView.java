/*
 * Overlay view that strokes one white path, either a crosshair or a rectangle, over its content.
 * Each setter resets the path before adding the new shape, so only the latest shape shows.
 */
package com.jalvebex.jalvebex2.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalvebex.jalvebex2.CRApplication;



public class AfOverlayView extends View {

    public final Paint paint;
    public final Path path;

    public AfOverlayView(Context context, AttributeSet set) {
        super(context, set);
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(Color.WHITE);
        // Stroke is 2 density-independent pixels, e.g. 6 px at density 3; this reads
        // CRApplication.density, so the application must have been created first.
        this.paint.setStrokeWidth(CRApplication.density * 2.0F);
        this.path = new Path();
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawPath(this.path, this.paint);
    }

    public void setColor(int color) {
        this.paint.setColor(color);
        // Invalidating schedules onDraw so the new colour appears.
        this.invalidate();
    }

    /**
     * Draws a vertical line through the rectangle's horizontal centre and a horizontal line
     * through its vertical centre, spanning its edges.
     */
    public void setCrossHairs(RectF rectF) {
        this.path.reset();
        this.path.moveTo((float) rectF.centerX(), rectF.top);
        this.path.lineTo((float) rectF.centerX(), rectF.bottom);
        this.path.moveTo(rectF.left, (float) rectF.centerY());
        this.path.lineTo(rectF.right, (float) rectF.centerY());
        this.invalidate();
    }

    public void setRect(RectF rectF) {
        this.path.reset();
        // Adds the rectangle's outline only; the paint style is STROKE.
        this.path.addRect(rectF, Path.Direction.CW);
        this.invalidate();
    }
}
