/*
 * Shared static scratch for text drawing: two Paints, two TextPaints each declared next to a
 * TextLayoutCache, two BlurParams, two RectFs and one Path. All are built at class load and
 * reached only through public fields. Every user therefore works on one set and sees the settings
 * the previous user left.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;

import app.ui.TextLayoutCache;

public abstract class DrawStateF0 {
    public static final Paint paintA = new Paint();
    public static final Paint paintB = new Paint();
    public static final TextPaint textPaintC = new TextPaint();
    public static final TextLayoutCache holderD = new TextLayoutCache();
    public static final BlurParams scratchE = new BlurParams();
    public static final BlurParams scratchF = new BlurParams();
    public static final RectF rectG = new RectF();
    public static final Path pathH = new Path();
    public static final RectF rectI = new RectF();
    public static final TextPaint textPaintJ = new TextPaint();
    public static final TextLayoutCache holderK = new TextLayoutCache();
}
