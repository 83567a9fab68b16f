/*
 * Keeps one shared set of drawing objects: two Paints, two BlurParams and four RectF and Path
 * fields declared alternately. Each is built once when the class initializes, and each field
 * except paint2 also has a static getter. Callers share these objects, so changes made by one
 * caller carry over to the next.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class PaintPool {
    public static final Paint paint1 = new Paint();

    public static final Paint paint2 = new Paint();

    public static final BlurParams state3 = new BlurParams();

    public static final BlurParams state4 = new BlurParams();

    public static final RectF bounds5 = new RectF();

    public static final Path path6 = new Path();

    public static final RectF bounds7 = new RectF();

    public static final Path path8 = new Path();

    public static final RectF bounds9 = new RectF();

    public static final Path path10 = new Path();

    public static final RectF bounds11 = new RectF();

    public static final Path path12 = new Path();

    public PaintPool() {
    }

    /**
     * Each getter returns the same static instance on every call, not a copy, so a change made
     * through it is seen by every other user of the field.
     */
    public static Paint getPaint1() {
        return paint1;
    }

    public static BlurParams getState3() {
        return state3;
    }

    public static BlurParams getState4() {
        return state4;
    }

    public static RectF getBounds5() {
        return bounds5;
    }

    public static Path getPath6() {
        return path6;
    }

    public static RectF getBounds7() {
        return bounds7;
    }

    public static Path getPath8() {
        return path8;
    }

    public static RectF getBounds9() {
        return bounds9;
    }

    public static Path getPath10() {
        return path10;
    }

    public static RectF getBounds11() {
        return bounds11;
    }

    public static Path getPath12() {
        return path12;
    }
}
