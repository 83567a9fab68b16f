/*
 * Keeps a shared Paint and four RectF and Path fields declared alternately, each exposed both as a
 * public static field and through a matching static getter. All of them are built once when the
 * class initializes. Changes a caller makes to any of them persist for later callers.
 */
package app.drawing;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

public abstract class ShapeCache2 {
    public static final Paint paint1 = new Paint();

    public static final RectF bounds2 = new RectF();

    public static final Path path3 = new Path();

    public static final RectF bounds4 = new RectF();

    public static final Path path5 = new Path();

    public static final RectF bounds6 = new RectF();

    public static final Path path7 = new Path();

    public static final RectF bounds8 = new RectF();

    public static final Path path9 = new Path();

    public ShapeCache2() {
    }

    /**
     * Returns the shared instance itself, so reading through the getter and reading the field give
     * the same object.
     */
    public static Paint getPaint1() {
        return paint1;
    }

    public static RectF getBounds2() {
        return bounds2;
    }

    public static Path getPath3() {
        return path3;
    }

    public static RectF getBounds4() {
        return bounds4;
    }

    public static Path getPath5() {
        return path5;
    }

    public static RectF getBounds6() {
        return bounds6;
    }

    public static Path getPath7() {
        return path7;
    }

    public static RectF getBounds8() {
        return bounds8;
    }

    public static Path getPath9() {
        return path9;
    }
}
