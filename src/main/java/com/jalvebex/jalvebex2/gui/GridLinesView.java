/*
 * Draws a grid of evenly spaced lines inside a rectangle supplied through setBounds.
 * updateFromPreferences reads whether grids are on, the line colour and the layout name, and sets
 * the paint and the column and row counts. It runs on every layout pass and whenever one of three
 * preference keys changes, through a shared-preferences listener that is registered in the
 * constructor and on attach and is removed on detach. Nothing is drawn until bounds are set and
 * both counts are positive.
 */
package com.jalvebex.jalvebex2.gui;

import settings.AppSettings;

import androidx.preference.PreferenceManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.R;

public class GridLinesView extends android.view.View implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * A count of zero for columns or rows disables drawing.
     */
    public int columns;
    public int rows;
    public android.graphics.Paint gridPaint;
    public android.graphics.Rect bounds;

    public GridLinesView(android.content.Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        columns = 0;
        rows = 0;
        // Registered here and again on each attach, unregistered in onDetachedFromWindow.
        PreferenceManager.getDefaultSharedPreferences(this.getContext()).registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * The paint is created on first use, and updateFromPreferences always sets the colour before a
     * non-zero layout, so gridPaint exists whenever onDraw draws lines.
     */
    private void setGridlineColor(int color) {
        if (gridPaint == null) {
            gridPaint = new android.graphics.Paint();
            gridPaint.setStrokeWidth(2.0F);
        }
        gridPaint.setColor(color);
        invalidate();
    }

    /**
     * Any string other than the three known layouts, including the "Off" default, clears the grid.
     */
    private void setNumGridLines(String gridLineNum) {
        if (gridLineNum.equals("3x3")) {
            columns = 3;
            rows = 3;
        } else if (gridLineNum.equals("6x4")) {
            columns = 6;
            rows = 4;
        } else if (gridLineNum.equals("5x3")) {
            columns = 5;
            rows = 3;
        } else {
            columns = 0;
            rows = 0;
        }
        invalidate();
    }

    public final void updateFromPreferences() {
        if (AppSettings.isGridLinesEnabled()) {
            setGridlineColor(AppSettings.getGridlineColor());
            Context instance = CRApplication.instance;
            Context context = instance.getApplicationContext();
            SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
            // With no stored choice the default "Off" yields no grid.
            String pref = sharedPrefs.getString(context.getString(R.string.pref_grid_lines_key), "Off");
            setNumGridLines(pref);
        } else {
            // "0" matches no layout, so the counts drop to zero and the grid disappears.
            this.setNumGridLines("0");
        }
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        PreferenceManager.getDefaultSharedPreferences(this.getContext()).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        PreferenceManager.getDefaultSharedPreferences(this.getContext()).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public final void onDraw(android.graphics.Canvas canvas) {
        super.onDraw(canvas);
        Rect bounds = this.bounds;
        if (bounds == null) {
        } else {
            Rect outerBounds = bounds;
            if (columns > 0 && rows > 0) {
                // The integer division comes before the conversion to float, so a width of 1000
                // over 3 columns gives 333 px cells with lines at 333 and 666, and the leftover
                // pixels go to the last cell.
                float colSpacing = (float) (outerBounds.width() / columns);
                float rowSpacing = (float) (outerBounds.height() / rows);
                int i = 1;
                // Lines are drawn only between cells (1 to count-1), so 3x3 draws two vertical and
                // two horizontal lines.
                for (; i < columns; ++i) {
                    float x = (float) i * colSpacing;
                    canvas.drawLine(x + bounds.left, (float) bounds.top, x + bounds.left, (float) bounds.bottom, gridPaint);
                }

                i = 1;

                for (; i < rows; ++i) {
                    float left = (float) bounds.left;
                    float y = (float) i * rowSpacing;
                    canvas.drawLine(left, y + bounds.top, (float) bounds.right, y + bounds.top, gridPaint);
                }

            }
        }
    }

    @Override
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Preferences are read again on every layout pass, so the grid reflects settings changed
        // while detached.
        updateFromPreferences();
    }

    /**
     * The rect is kept by reference, so later changes to it by the caller show on the next draw.
     */
    public void setBounds(Rect bounds) {
        this.bounds = bounds;
        invalidate();
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // A change to the image quota key also triggers a refresh, along with the grid layout and
        // colour keys.
        if (key.equals(this.getContext().getString(R.string.pref_image_quota_key)) || key.equals(this.getContext().getString(R.string.pref_grid_lines_key)) || key.equals(this.getContext().getString(R.string.pref_gridline_color_key))) {
            updateFromPreferences();
        }

    }
}
