/*
 * Keeps a shared Paint, three RectF, one Path, two TextPaints and two TextLayoutCache objects.
 * Each object is exposed as a public static field and through a matching static getter. All of
 * them are built once when the class initializes and reused afterwards, so text settings put on a
 * TextPaint stay there for the next caller.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextPaint;
import app.ui.TextLayoutCache;

public abstract class TextDrawCache {
    public static final Paint paint1 = new Paint();

    public static final RectF bounds2 = new RectF();

    public static final TextPaint textPaint3 = new TextPaint();

    public static final TextLayoutCache measure4 = new TextLayoutCache();

    public static final RectF bounds5 = new RectF();

    public static final TextPaint textPaint6 = new TextPaint();

    public static final TextLayoutCache measure7 = new TextLayoutCache();

    public static final RectF bounds8 = new RectF();

    public static final Path path9 = new Path();

    public TextDrawCache() {
    }

    public static Paint getPaint1() {
        return paint1;
    }

    public static RectF getBounds2() {
        return bounds2;
    }

    /**
     * TextPaint is a Paint, so properties a caller sets here, such as text size or typeface,
     * remain set after the call that set them.
     */
    public static TextPaint getTextPaint3() {
        return textPaint3;
    }

    /**
     * Returns the same TextLayoutCache instance every time, shared by every caller of this getter
     * and of the field.
     */
    public static TextLayoutCache getMeasure4() {
        return measure4;
    }

    public static RectF getBounds5() {
        return bounds5;
    }

    public static TextPaint getTextPaint6() {
        return textPaint6;
    }

    public static TextLayoutCache getMeasure7() {
        return measure7;
    }

    public static RectF getBounds8() {
        return bounds8;
    }

    public static Path getPath9() {
        return path9;
    }
}
