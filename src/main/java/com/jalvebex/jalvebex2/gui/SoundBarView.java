/*
 * Draws a horizontal level meter as a row of equal-width bars, one per bin. Callers set the bin
 * count, the current level and a peak marker through the setters, and each setter invalidates the
 * view so `onDraw` repaints. Lit bars take their color from their position: green for the first
 * 60% of the bins, yellow up to 80%, and red for the rest. Unlit bars are gray, and nothing is
 * drawn while the bin count is zero.
 */
package com.jalvebex.jalvebex2.gui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class SoundBarView extends View
{
    /**
     * Zero means nothing is drawn. The fields are public, but writing them directly skips
     * `invalidate()`, so the change shows only on the next redraw.
     */
    public int numberOfBins = 0;
    public int currentBin = 0;
    /**
     * This bin is lit in its zone color even when it lies above `currentBin`, so it can mark a
     * peak.
     */
    public int maxBin = 0;

    public final Paint grayPaint;
    public final Paint greenPaint;
    public final Paint yellowPaint;
    public final Paint redPaint;
    /**
     * One rectangle is reused for every bar, shifted right on each iteration instead of being
     * allocated inside `onDraw`.
     */
    public final RectF barRect;

    public SoundBarView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.grayPaint = new Paint();
        this.grayPaint.setColor(Color.GRAY);
        this.greenPaint = new Paint();
        this.greenPaint.setColor(Color.GREEN);
        this.yellowPaint = new Paint();
        this.yellowPaint.setColor(Color.YELLOW);
        this.redPaint = new Paint();
        this.redPaint.setColor(Color.RED);
        this.barRect = new RectF();
    }
    
    @Override
    public final void onDraw(Canvas canvas) {
        // Besides skipping the draw, this return keeps the division below from dividing by zero.
        if (this.numberOfBins == 0) {
            return;
        }

        // Whole pixels per bin (integer division)
        final float spacePerBin = getWidth() / this.numberOfBins;

        // Each bar fills 80% of its slot, leaving a 20% gap. For example, width 100 with 10 bins
        // gives slots 10 wide and bars 8 wide starting at x = 0, 10, 20 and so on.
        this.barRect.set(0, 0, 0.8f * spacePerBin, getHeight());
        for (int i = 0; i < this.numberOfBins ; i++) {
            Paint paint = null;
            // A bin above the current level (i > currentBin) that is not
            // the max bin (i != maxBin) has not been reached and is drawn gray.
            if ((i <= this.currentBin) || (i == this.maxBin)) {
                // With 10 bins, i < 6 is green (bins 0–5), i < 8 is yellow (bins 6–7), and bins
                // 8–9 are red.
                if (i < (this.numberOfBins * 0.6)) {
                    paint = this.greenPaint;
                } else if (i < (this.numberOfBins * 0.8)) {
                    paint = this.yellowPaint;
                } else {
                    paint = this.redPaint;
                }
            } else {
                paint = this.grayPaint;
            }
            canvas.drawRect(barRect, paint);
            barRect.left += spacePerBin;
            barRect.right += spacePerBin;
        }
    }

    public void setCurrentBin(int bin) {
        this.currentBin = bin;
        invalidate();
    }

    public void setMaxBin(int maxBin) {
        this.maxBin = maxBin;
        invalidate();
    }

    public void setNumberOfBins(int numberOfBins) {
        this.numberOfBins = numberOfBins;
        invalidate();
    }
}
