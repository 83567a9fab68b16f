/*
 * Shared scratch set of one Paint and four RectF/Path pairs, created once at class load. Each
 * field has a getter that returns the same object as the public field, so either access path sees
 * the same state. Nothing resets these objects between uses, so settings one caller applies stay
 * in place for every later caller.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class DrawStateC {
    public static final Paint paintA = new Paint();
    public static final RectF rectB = new RectF();
    public static final Path pathC = new Path();
    public static final RectF rectD = new RectF();
    public static final Path pathE = new Path();
    public static final RectF rectF = new RectF();
    public static final Path pathG = new Path();
    public static final RectF rectH = new RectF();
    public static final Path pathI = new Path();

    public static Paint getPaintA() {
        return paintA;
    }

    public static RectF getRectB() {
        return rectB;
    }

    public static Path getPathC() {
        return pathC;
    }

    public static RectF getRectD() {
        return rectD;
    }

    public static Path getPathE() {
        return pathE;
    }

    public static RectF getRectF() {
        return rectF;
    }

    public static Path getPathG() {
        return pathG;
    }

    public static RectF getRectH() {
        return rectH;
    }

    public static Path getPathI() {
        return pathI;
    }
}
