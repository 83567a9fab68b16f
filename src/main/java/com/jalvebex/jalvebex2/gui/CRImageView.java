/*
 * Zoomable image view that draws a grid and a text watermark over its image. Grid style, grid
 * colour and watermark settings come from preferences, read again on layout and whenever a
 * matching preference key changes. updateImageBounds fixes the on-screen image rectangle, which
 * onDraw needs before drawing anything of its own. Watermark size and vertical position are worked
 * out from the view's size, so they are refreshed on size changes.
 */
package com.jalvebex.jalvebex2.gui;

import androidx.preference.PreferenceManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.activity.i_2;

import com.jalvebex.jalvebex2.CRApplication;
import com.jalvebex.jalvebex2.R;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import logging.DebugLog;

import settings.AppSettings;

public class CRImageView extends SubsamplingScaleImageView implements SharedPreferences.OnSharedPreferenceChangeListener, SubsamplingScaleImageView.OnImageEventListener {
    public Paint gridPaint;
    public int gridRows;
    public int gridColumns;
    /**
     * Null until updateImageBounds first runs; until then onDraw draws no grid and no watermark.
     */
    public Rect imageBounds;

    public String watermarkText;
    public int watermarkY;
    public boolean watermarkEnabled;
    /**
     * Fill paint for the watermark; the stroke paint below draws an outline over the same text.
     */
    public final TextPaint watermarkPaint;
    public final TextPaint watermarkStrokePaint;

    public CRImageView(Context context, AttributeSet attr) {
        super(context, attr);
        gridRows = gridColumns = 0;
        watermarkText = "";
        watermarkEnabled = false;
        watermarkPaint = new TextPaint();
        watermarkPaint.setColor(Color.LTGRAY);
        watermarkPaint.setTextAlign(Paint.Align.CENTER);
        watermarkPaint.setAntiAlias(true);
        // Alpha 127 of 255 makes the fill about half transparent.
        watermarkPaint.setAlpha(127);
        watermarkStrokePaint = new TextPaint();
        watermarkStrokePaint.setStrokeWidth(1);
        watermarkStrokePaint.setStyle(Paint.Style.STROKE);
        watermarkStrokePaint.setColor(Color.BLACK);
        watermarkStrokePaint.setTextAlign(Paint.Align.CENTER);
        watermarkStrokePaint.setAntiAlias(true);
        // Reads the grid preferences before the first layout.
        updateGrid();
        setDoubleTapZoomScale(1);
        setMaxScale(2);
        // The listener is also registered in onAttachedToWindow and removed in
        // onDetachedFromWindow.
        PreferenceManager.getDefaultSharedPreferences(getContext()).registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * The paint is created on first use with a 2 px stroke; later calls only change its colour.
     */
    private void setGridlineColor(int color) {
        if (this.gridPaint == null) {
            this.gridPaint = new Paint();
            this.gridPaint.setStrokeWidth(2);
        }
        this.gridPaint.setColor(color);
        invalidate();
    }

    /**
     * Only "3x3", "6x4" and "5x3" are known; any other value, such as "Off" or "0", sets both
     * counts to 0 and onDraw then draws no grid.
     */
    private void setNumGridLines(String grid) {
        if (grid.equals("3x3")) {
            this.gridColumns = 3;
            this.gridRows = 3;
        } else if (grid.equals("6x4")) {
            this.gridColumns = 6;
            this.gridRows = 4;
        } else if (grid.equals("5x3")) {
            this.gridColumns = 5;
            this.gridRows = 3;
        } else {
            this.gridColumns = 0;
            this.gridRows = 0;
        }
        invalidate();
    }

    private void setWatermark(String watermark) {
        this.watermarkText = watermark;
        if (!this.watermarkText.isEmpty()) {
            // The text size is one twelfth of the view width, e.g. 50 px for a width of 600; empty
            // text keeps the previous size.
            float textSizeInPix = getWidth() / 12.0f;
            this.watermarkPaint.setTextSize(textSizeInPix);
            this.watermarkStrokePaint.setTextSize(textSizeInPix);
        }
        updateWatermarkPosition();
        invalidate();
    }

    private void setWatermarkEnabled(boolean enabled) {
        this.watermarkEnabled = enabled;
        invalidate();
    }

    /**
     * Works out the distance from the bottom edge to the watermark baseline so the text sits
     * vertically centred. Example: view height 1000, bounds top -40 and bottom 10 give text height
     * 50 and watermarkY (1000 - 50) / 2 + 10 = 485, so onDraw puts the baseline at 515 and the
     * text spans 475 to 525.
     */
    public void updateWatermarkPosition() {
        this.watermarkPaint.setTextScaleX(1.0f);
        this.watermarkStrokePaint.setTextScaleX(1.0f);
        Rect textBounds =
                new Rect();
        TextPaint textPaint = this.watermarkPaint;

        // Bounds are measured relative to the baseline, so top is negative above it and bottom is
        // the descent below it.
        textPaint.getTextBounds(this.watermarkText, 0, this.watermarkText.length(), textBounds);
        int top = textBounds.bottom;
        int bottom = top - textBounds.top;
        this.watermarkY = ((getHeight() - bottom) / 2)+top;
    }

    public void setImageAsset(String assetName) {
        setImage(ImageSource.asset(assetName));
    }


    /**
     * With an image loaded, the bounds are the source size times the current scale, placed at the
     * view position of source point (0, 0). Without one, they cover the whole view.
     */
    public void updateImageBounds() {
        int height;
        if (hasImage()) {
            float sWidth = (float) getSWidth();
            float shownWidth = sWidth * getScale();
            float sHeight = (float) getSHeight();
            float shownHeight = sHeight * getScale();
            // At 90 or 270 degrees the shown width and height swap, e.g. a 4000x3000 source at
            // scale 0.5 becomes 1500 wide and 2000 high.
            if (getOrientation() == SubsamplingScaleImageView.ORIENTATION_90 || getOrientation() == SubsamplingScaleImageView.ORIENTATION_270) {
                float tmp = shownHeight;
                shownHeight = shownWidth;
                shownWidth = tmp;
            }
            PointF topLeft = sourceToViewCoord(0.0f, 0.0f);
            // When no view position is available yet, the previous bounds stay in place.
            if (topLeft != null) {
                this.imageBounds = new Rect((int) topLeft.x, (int) topLeft.y, (int) (topLeft.x + shownWidth), (int) (topLeft.y + shownHeight));
            }
        } else {
            int width = getWidth();
            height = getHeight();
            this.imageBounds = new Rect(0, 0, width, height);
        }
        invalidate();
    }

    public void updateGrid() {
        if (AppSettings.showGridlines()) {
            setGridlineColor(AppSettings.getGridlineColor());
            // The grid style is read through the application instance, so CRApplication must have
            // been created first.
            Context context = CRApplication.instance.getApplicationContext();
            String gridLineStyle = PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(R.string.gridline_style), "Off");
            setNumGridLines(gridLineStyle);
        } else {
            // "0" matches no known style, so this clears the grid.
            setNumGridLines("0");
        }
    }

    /**
     * Recomputes the bounds once the image has loaded, because the scale and offset are known only
     * then.
     */
    public void onImageLoaded() {
        updateImageBounds();
    }

    public void onImageLoadError(Exception e) {
    }

    public void onPreviewLoadError(Exception e) {
    }

    public void onTileLoadError(Exception e) {
    }

    public void onPreviewReleased() {
    }

    public void onReady() {
        updateImageBounds();
    }

    /**
     * Each layout reloads the grid and watermark settings, picking up a new width for the text
     * size.
     */
    public void onLayout(boolean changed, int left_2, int top_2, int right_2, int bottom_2) {
        super.onLayout(changed, left_2, top_2, right_2, bottom_2);
        updateGrid();
        setWatermark(AppSettings.getWatermarkText());
        setWatermarkEnabled(AppSettings.isWatermarkEnabled());
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.imageBounds == null) {
            return;
        }
        int i;
        // Draws interior lines only: with 3 columns across bounds 900 wide starting at 0, vertical
        // lines fall at x 300 and 600.
        if (this.gridColumns > 0 && this.gridRows > 0) {
            float columnWidth = ((float) this.imageBounds.width()) / ((float) this.gridColumns);
            float rowHeight = ((float) this.imageBounds.height()) / ((float) this.gridRows);
            for (i = 1; i < this.gridColumns; i++) {
                float x = (((float) i) * columnWidth) + ((float) this.imageBounds.left);
                canvas.drawLine(x, (float) this.imageBounds.top, x, (float) this.imageBounds.bottom, this.gridPaint);
            }
            for (i = 1; i < this.gridRows; i++) {
                float y = (((float) i) * rowHeight) + ((float) this.imageBounds.top);
                canvas.drawLine((float) this.imageBounds.left, y, (float) this.imageBounds.right, y, this.gridPaint);
            }
        }
        DebugLog.trace();
        if (this.watermarkEnabled) {
            DebugLog.trace();
            // Drawing the fill first and the black stroke second puts the outline on top of the
            // translucent text; the x position centres the text horizontally because both paints
            // align CENTER.
            canvas.drawText(this.watermarkText, ((float) getWidth()) / 2.0f, ((float) getHeight()) - this.watermarkY, this.watermarkPaint);
            canvas.drawText(this.watermarkText, ((float) getWidth()) / 2.0f, ((float) getHeight()) - this.watermarkY, this.watermarkStrokePaint);
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Resizes the text for the new width, as setWatermark does, before working out its
        // position again.
        if (!this.watermarkText.isEmpty()) {
            float textSizeInPix = getWidth() / 12.0f;
            this.watermarkPaint.setTextSize(textSizeInPix);
            this.watermarkStrokePaint.setTextSize(textSizeInPix);
        }
        updateWatermarkPosition();
        // The no-argument Handler binds to the current thread's looper and runs the task about 10
        // ms later.
        new Handler().postDelayed(new i_2(13, this), 10);
    }

    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each grid key reloads the whole grid. A watermark text change also reads the enabled
        // flag again, while the enabled key updates only the flag.
        if (key.equals(getContext().getString(R.string.gridline_color_pref)) || key.equals(getContext().getString(R.string.gridline_style)) || key.equals(getContext().getString(R.string.show_gridlines_pref_key))) {
            updateGrid();
        } else if (key.equals(getContext().getString(R.string.watermark_text))) {
            setWatermark(AppSettings.getWatermarkText());
            setWatermarkEnabled(AppSettings.isWatermarkEnabled());
        } else if (key.equals(getContext().getString(R.string.watermark_enabled))) {
            setWatermarkEnabled(AppSettings.isWatermarkEnabled());
        }
    }

    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        PreferenceManager.getDefaultSharedPreferences(getContext()).registerOnSharedPreferenceChangeListener(this);
    }

    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropping the listener on detach stops preference changes reaching a view that is no
        // longer shown.
        PreferenceManager.getDefaultSharedPreferences(getContext()).unregisterOnSharedPreferenceChangeListener(this);
    }
}
