/*
 * Draws a horizontal exposure scale covering three stops on each side of centerExposure, with a
 * number at each whole stop and a dot at each intermediate step. The setters store a value and
 * invalidate so that the next draw uses it. setCenterExposure snaps centres that lie near a sixth
 * or five-sixths of a stop onto the whole stop, and onDraw may move a centre that sits on a half
 * stop and writes the result back into the field. When the minimum and maximum compensation are
 * equal, only the background is drawn.
 */
package com.jalvebex.jalvebex2.gui;

import android.graphics.Color;

import logging.DebugLog;

public class ExposureCompensationView extends android.view.View {
    public final android.graphics.Paint textPaint;
    public final android.graphics.Paint backgroundPaint;
    /**
     * Steps per stop, and the reciprocal is the distance between ticks.
     */
    public int spacing;
    public float centerExposure;
    public float minExposureComp;
    public float maxExposureComp;

    public ExposureCompensationView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        this.setBackgroundColor(16777215);
        this.textPaint = new android.graphics.Paint();
        this.textPaint.setColor(-1);
        this.textPaint.setTypeface(android.graphics.Typeface.create(android.graphics.Typeface.SANS_SERIF, 1));
        this.backgroundPaint = new android.graphics.Paint();
        this.backgroundPaint.setColor(0);
        this.invalidate();
    }

    @Override
    public final void onDraw(android.graphics.Canvas canvas) {
        float actualFrequency;
        android.graphics.Paint paint = this.textPaint;
        super.onDraw(canvas);
        DebugLog.trace();
        // Outside half-stop spacing, a centre sitting on a half stop is shifted onto a third stop
        if (this.spacing != 2) {
            // Example with spacing 3: a centre of 1.5 gives a fraction of 0.5, so it becomes 1.5 -
            // 0.5 + 0.6667 = 1.6667, and -1.5 becomes -1.3333 because the fraction is taken from
            // the absolute value. The new centre is stored in the field and lasts across draws.
            float decimalPortion = java.lang.Math.abs(this.centerExposure) % (float) 1;
            actualFrequency = java.lang.Math.abs(0.5F - decimalPortion);
            if (actualFrequency < 0.05D) {
                this.centerExposure = this.centerExposure - decimalPortion + 0.6666667F;
            }
        }

        float visibleStops = 3.0F;
        // actualFrequency now holds the lowest visible exposure, centre minus three.
        actualFrequency = this.centerExposure - visibleStops;
        float upperVisibleExposure = this.centerExposure + visibleStops;
        float stopSpacing = (float) 1 / this.spacing;
        // Cell width per tick, where the range of six stops plus one step is divided into cells:
        // spacing 3 gives 19 cells, so a 380 px view gets 20 px cells.
        float backgroundWidth = stopSpacing * (float) this.getWidth() / (upperVisibleExposure - actualFrequency + stopSpacing);
        canvas.drawRect(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight(), this.backgroundPaint);
        if (this.minExposureComp == this.maxExposureComp) {
            return;
        }

        float textSize = (float) this.getHeight() / 2.5F;
        paint.setTextSize(textSize);
        int drawnIndex = 0;

        float currentExposure;
        // The 0.1 tolerance keeps the final tick despite float drift, and with spacing 3 the loop
        // draws 19 ticks from centre - 3 to centre + 3.
        for (currentExposure = actualFrequency; currentExposure < upperVisibleExposure + 0.1D; currentExposure += stopSpacing) {
            float decimalDistance = java.lang.Math.abs(currentExposure) % (float) 1;
            // Close to a whole stop: draw a number, otherwise a dot
            float wholeStopDistance = java.lang.Math.abs(decimalDistance - decimalDistance * decimalDistance);
            // d - d² is zero at whole stops and peaks at 0.25 on half stops, so the test holds
            // only for fractions below about 0.18 or above about 0.82, which makes third stops
            // (0.222) and half stops (0.25) dots.
            if (wholeStopDistance < 0.15D) {
                int stopValue = java.lang.Math.round(currentExposure);
                // Zero is given a fixed one-character label in place of a formatted number.
                String label = stopValue == 0 ? "l" : java.lang.String.format("%d", stopValue);
                float labelWidth = paint.measureText(label);
                paint.getFontSpacing();
                // The label is centred in its cell, and the baseline sits a third of the text size
                // below the vertical middle so the glyphs look centred.
                float x = (float) drawnIndex * backgroundWidth + (backgroundWidth - labelWidth) / (float) 2;
                float y = (float) this.getHeight() / 2.0F + textSize / 3;
                canvas.drawText(label, x, y, paint);
            } else {
                float dotX = 0.5F * backgroundWidth + (float) drawnIndex * backgroundWidth;
                float dotY = (float) this.getHeight() / 2.0F;
                canvas.drawCircle(dotX, dotY, 3.0F, paint);
            }

            ++drawnIndex;
        }

        // The sign strings show whether the lowest and highest visible exposures are negative.
        String minExposureDisplay = actualFrequency < (float) 0 ? "-" : "+";
        canvas.drawText(minExposureDisplay, 0.0F, 0.0F, paint);
        String maxExposureDisplay = upperVisibleExposure < (float) 0 ? "-" : "+";
        float maxExposureLabelWidth = paint.measureText(maxExposureDisplay);
        canvas.drawText(maxExposureDisplay, (float) this.getWidth() - maxExposureLabelWidth, 0.0F, paint);
    }

    public void setSpacing(int spacing) {
        this.spacing = spacing;
        this.invalidate();
    }

    public void setMaxLeftStop(float maxLeft) {
        this.invalidate();
    }

    public void setMaxRightStop(float maxRight) {
        this.invalidate();
    }

    public void setCenterExposure(float mCenterExposure) {
        float decimalPart = java.lang.Math.abs(mCenterExposure) % (float) 1;
        // Example: 1.17 has a fraction of 0.17, within 0.05 of 0.1667, so it rounds to 1, and
        // -0.83 has a fraction of 0.83, near 0.8333, so it rounds to -1.
        if (java.lang.Math.abs(0.16666667F - decimalPart) < 0.05 || java.lang.Math.abs(0.8333333F - decimalPart) < 0.05) {
            mCenterExposure = (float) java.lang.Math.round(mCenterExposure);
        }

        centerExposure = mCenterExposure;
        this.invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the text paint colour changes, so a disabled view draws its numbers and dots in mid
        // grey.
        if (enabled) {
            textPaint.setColor(-1);
        } else {
            textPaint.setColor(Color.rgb(128, 128, 128));
        }

        invalidate();
    }

    public void setMaxExposureComp(float exposureComp) {
        this.maxExposureComp = exposureComp;
        this.invalidate();
    }

    public void setMinExposureComp(float exposureComp) {
        this.minExposureComp = exposureComp;
        this.invalidate();
    }
}
