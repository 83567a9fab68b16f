/*
 * Shared scratch set for drawing with text: two Paints, two TextPaints, two TextLayoutCache
 * holders, two BlurParams, two RectFs and one Path, all built once at class load. Every field has
 * a getter that returns the same instance, so the getters and the public fields are
 * interchangeable. The objects are static and are never reset here, so each user sees the settings
 * left by the previous one.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;

import app.ui.TextLayoutCache;

public abstract class DrawStateB0 {
    public static final Paint paintA = new Paint();
    public static final Paint paintB = new Paint();
    public static final TextPaint textPaintC = new TextPaint();
    public static final TextLayoutCache holderD = new TextLayoutCache();
    public static final BlurParams scratchE = new BlurParams();
    public static final BlurParams scratchF = new BlurParams();
    public static final RectF rectG = new RectF();
    public static final TextPaint textPaintH = new TextPaint();
    public static final TextLayoutCache holderI = new TextLayoutCache();
    public static final RectF rectJ = new RectF();
    public static final Path pathK = new Path();

    public static RectF getRectG() {
        return rectG;
    }

    public static TextPaint getTextPaintH() {
        return textPaintH;
    }

    public static TextLayoutCache getHolderI() {
        return holderI;
    }

    public static TextPaint getTextPaintC() {
        return textPaintC;
    }

    public static TextLayoutCache getHolderD() {
        return holderD;
    }

    public static RectF getRectJ() {
        return rectJ;
    }

    public static Path getPathK() {
        return pathK;
    }

    public static Paint getPaintB() {
        return paintB;
    }

    public static Paint getPaintA() {
        return paintA;
    }

    public static BlurParams getScratchE() {
        return scratchE;
    }

    public static BlurParams getScratchF() {
        return scratchF;
    }
}
